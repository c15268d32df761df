package special.app.setcallertune.sqLite;

/**
 * One songs row. _rawname is the file name stored in the name column. _showname is the
 * display name behind getshowName and setshowName. All values, id included, are kept as strings.
 */
public class Songs {

    String _id;
    String _rawname;
    String _showname;
    String _category;
    String _favourite;

    // constructor
    public Songs(String id, String name, String category, String favourite, String showName) {
        this._id = id;
        this._rawname = name;
        this._category = category;
        this._favourite = favourite;
        this._showname = showName;

    }

    /**
     * Leaves the id null for rows about to be inserted, since SQLite assigns the id.
     */
    public Songs(String name, String category, String favourite, String showName) {
        this._rawname = name;
        this._category = category;
        this._favourite = favourite;
        this._showname = showName;
    }

    // constructor
    public Songs() {
    }

    public String getID() {
        return this._id;
    }

    public void setID(String id) {
        this._id = id;
    }

    public void setshowName(String showName) {
        this._showname = showName;
    }


    public String getshowName() {
        return this._showname;
    }

    public String getName() {
        return this._rawname;
    }

    public void setName(String name) {
        this._rawname = name;
    }


    public String getCategory() {
        return this._category;
    }


    public void setCategory(String category) {
        this._category = category;
    }


    public String getFavourite() {
        return this._favourite;
    }


    public void setFavourite(String favourite) {
        this._favourite = favourite;
    }

}
