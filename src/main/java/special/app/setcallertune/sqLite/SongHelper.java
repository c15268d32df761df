/*
 * Reads and writes the songs table through a DbHelper, storing every value, including category and
 * favourite flags, as text. insertSongs seeds the table through insertData. The query methods
 * select rows by category, favourite flag, file name or display name, and turn them into strings,
 * Songs objects or Item rows for the expandable list. addFavourites and removeFavourites set the
 * favourite flag by display name. Every method opens a database handle, uses it and closes it
 * before returning, so no handle is kept between calls, and columns are read by position.
 */
package special.app.setcallertune.sqLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import special.app.setcallertune.sqLite.DbStructure.SongInfo;

public class SongHelper {
    DbHelper mDbHelper;
    /**
     * Fixes the index order used by the cursor reads in this class: 0 id, 1 name (file name
     * without extension), 2 category, 3 favourite, 4 showName. getAllSongs relies on the table
     * having this same order.
     */
    String[] projection = {
            SongInfo.COLUMN_SONG_ID,
            SongInfo.COLUMN_SONG_NAME,
            SongInfo.COLUMN_SONG_CATEGORY,
            SongInfo.COLUMN_IS_FAV,
            SongInfo.COLUMN_SONG_SHOW_NAME
    };
    Context context;

    public SongHelper(Context c) {
        this.context = c;
        mDbHelper = new DbHelper(context);
    }


    /**
     * Seeds 75 rows, all in category "1" with favourite "0". Nothing in the schema makes name
     * unique, so a second call adds another 75 duplicate rows rather than replacing them.
     */
    public void insertSongs() {
        insertData(new Songs("aankhhaibhari", "1", "0", "Aankh hai Bhari"));
        insertData(new Songs("aashiqui2", "1", "0", "Aashiqui2"));
        insertData(new Songs("agartumsathho", "1", "0", "Agar Tum Sathho"));
        insertData(new Songs("baaghi", "1", "0", "Baaghi"));
        insertData(new Songs("badtameezdil", "1", "0", "Badtameezdil"));
        insertData(new Songs("banjaara", "1", "0", "Banjaara"));
        insertData(new Songs("bezubaanphirse", "1", "0", "Bezubaan Phir se"));
        insertData(new Songs("bhuladenamamuze", "1", "0", "Bhulade na Muze"));
        insertData(new Songs("bollywoodflute", "1", "0", "Bollywood Flute"));
        insertData(new Songs("challakilabdaphire", "1", "0", "Challakilabda Phire"));
        insertData(new Songs("dhoom", "1", "0", "Dhoom"));
        insertData(new Songs("dingdangkartihai", "1", "0", "Ding Dang Karti hai"));
        insertData(new Songs("dondialogue", "1", "0", "Don Dialogue"));
        insertData(new Songs("gajhiniinstrumental", "1", "0", "Gajhini Instrumental"));
        insertData(new Songs("galliyantheme", "1", "0", "Galliyan Theme"));
        insertData(new Songs("goodmusic", "1", "0", "Good Music"));
        insertData(new Songs("huahaiaajpehlibar", "1", "0", "Hua Hai Aaj Pehlibar"));
        insertData(new Songs("instrumental", "1", "0", "Instrumental"));
        insertData(new Songs("jaanekabhothonpe", "1", "0", "Jaane Kab Hothonpe"));
        insertData(new Songs("jaiho", "1", "0", "Jaiho"));
        insertData(new Songs("jinemeradillutiya", "1", "0", "Jine Mera Dil Lutiya"));
        insertData(new Songs("kalhonaho", "1", "0", "Kal Ho Na ho"));
        insertData(new Songs("kehdutumheyachup", "1", "0", "Keh du tumhe ya chup"));
        insertData(new Songs("kuchkuchhotahaiwhistle", "1", "0", "Kuchkuch hota hai whistle"));
        insertData(new Songs("lomaanliya", "1", "0", "Lomaanliya"));
        insertData(new Songs("loudtune", "1", "0", "Loud tune"));
        insertData(new Songs("love", "1", "0", "Love"));
        insertData(new Songs("maakaphone", "1", "0", "Maa Kaphone"));
        insertData(new Songs("mahive", "1", "0", "Mahive"));
        insertData(new Songs("mainepayalhaichankai", "1", "0", "Mainepayal hai chankai"));
        insertData(new Songs("mainepyarkiya", "1", "0", "Maine pyar kiya"));
        insertData(new Songs("malagmalagdhoom", "1", "0", "Malag malag dhoom"));
        insertData(new Songs("mantrabahubali", "1", "0", "Mantra Bahubali"));
        insertData(new Songs("marjaayen", "1", "0", "Marjaayen"));
        insertData(new Songs("mercybadshah", "1", "0", " Mercy Badshah"));
        insertData(new Songs("mererashkeqamar", "1", "0", "Mere Rash Ke Qamar"));
        insertData(new Songs("milehotum", "1", "0", "Mile ho tum"));
        insertData(new Songs("milehotumhumko", "1", "0", "Mile ho tum humko"));
        insertData(new Songs("mohmohkedhaage", "1", "0", "Moh moh ke dhaage"));
        insertData(new Songs("nashesichadhgayi", "1", "0", "Nashe si chadhgayi"));
        insertData(new Songs("ohhamsafar", "1", "0", "Oh Hamsafar"));
        insertData(new Songs("ojioindiaipl2018", "1", "0", "India Ipl2018"));
        insertData(new Songs("omgflute", "1", "0", "Omg Flute"));
        insertData(new Songs("omshanthi", "1", "0", "Om Shanthi"));
        insertData(new Songs("paasaaomeintumhedekhlukareebse", "1", "0", "Dekhlu Kareeb se"));
        insertData(new Songs("phirmohabbatguitar", "1", "0", "Phir Mohabbat Guitar"));
        insertData(new Songs("radhekrishankijyo", "1", "0", "Radhe krishankijyo"));
        insertData(new Songs("ramaiyavastavaiya", "1", "0", "Ramaiyavastavaiya"));
        insertData(new Songs("rashkeqamarmusic", "1", "0", "Rashke qamar music"));
        insertData(new Songs("relaxmusic", "1", "0", "Relaxmusic"));
        insertData(new Songs("sachinabilliondreams", "1", "0", "Sachinabilliondreams"));
        insertData(new Songs("sadringtone", "1", "0", "Sadringtone"));
        insertData(new Songs("sapnemeinmiltihai", "1", "0", "Sapne mein miltihai"));
        insertData(new Songs("shiv", "1", "0", "Shiv"));
        insertData(new Songs("shivaayshlok", "1", "0", "Shivaay shlok"));
        insertData(new Songs("sholayultimate", "1", "0", "Sholay ultimate"));
        insertData(new Songs("sms", "1", "0", "Sms"));
        insertData(new Songs("sochahaiflute", "1", "0", "Sochahai flute"));
        insertData(new Songs("sojazarabaahubali", "1", "0", "Soja zara baahubali"));
        insertData(new Songs("sound", "1", "0", "Sound"));
        insertData(new Songs("sunsaathiyapiyabasteri", "1", "0", "Sun Saathiya Piyabasteri"));
        insertData(new Songs("swag", "1", "0", "Swag"));
        insertData(new Songs("teredarparsanam", "1", "0", "Tere Darparsanam"));
        insertData(new Songs("tereliyeremix", "1", "0", "Tere liye remix"));
        insertData(new Songs("terimerifemale", "1", "0", "Teri Meri Female"));
        insertData(new Songs("thankyouflute", "1", "0", "thankyouflute"));
        insertData(new Songs("tuhaikinahi", "1", "0", "Tuhai Ki Nahi"));
        insertData(new Songs("tuhaiwohi", "1", "0", "Tu hai wohi"));
        insertData(new Songs("tumhihoinstrumental", "1", "0", "Tum hi ho instrumental"));
        insertData(new Songs("tunemerejana", "1", "0", "Tune mere jana"));
        insertData(new Songs("veerzaararemix", "1", "0", "Veer zaara remix"));
        insertData(new Songs("veerzara", "1", "0", "Veer zara"));
        insertData(new Songs("whistlesound", "1", "0", "Whistle sound"));
        insertData(new Songs("zaroorat", "1", "0", "Zaroorat"));
        insertData(new Songs("zubidubi", "1", "0", "Zubi dubi"));
    }


    /**
     * The id is never put, so SQLite assigns the INTEGER PRIMARY KEY and any _id on the Songs
     * object is ignored. Returns the new row id, or -1 when the insert fails.
     */
    public long insertData(Songs song) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SongInfo.COLUMN_SONG_NAME, song.getName());
        values.put(SongInfo.COLUMN_SONG_CATEGORY, song.getCategory());
        values.put(SongInfo.COLUMN_IS_FAV, song.getFavourite());
        values.put(SongInfo.COLUMN_SONG_SHOW_NAME, song.getshowName());
        long id = db.insert(SongInfo.TABLE_SONGS, null, values);
        // Closing after each insert means one insertSongs call opens and closes the database 75
        // times.
        db.close();
        return id;
    }


    //for getting file names by category
    public ArrayList<String> getNameByCat(String catName) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {catName};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);
        ArrayList<String> nameArraylist = new ArrayList<>();
        // moveToFirst returns false on an empty result, which keeps the do/while from reading a
        // row that is not there.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                nameArraylist.add(cursorToName(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return nameArraylist;
    }

    //for getting file names by favourite value
    public ArrayList<String> getNameByFavourites(String favValue) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {favValue};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_IS_FAV + "= ?", selectionArgs, null, null, null);
        ArrayList<String> fav = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    fav.add(cursorToName(cursor));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return fav;
    }

    /**
     * Same filter as getNameByFavourites, but it returns the showName column (index 4) of each
     * match.
     */
    public ArrayList<String> getShowNameByFavourites(String favValue) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {favValue};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_IS_FAV + "= ?", selectionArgs, null, null, null);
        ArrayList<String> showName = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    showName.add(cursorToshowName(cursor));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return showName;
    }

    //for getting fevourite value by filename
    public String getFavByName(String name) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {name};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_NAME + "= ?", selectionArgs, null, null, null);
        String Name = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Name = cursor.getString(3);
                    break;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return Name;
    }

    //for getting filename by show name
    public String getNameByShowName(String sname) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {sname};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_SHOW_NAME + "= ?", selectionArgs, null, null, null);
        String Name = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Name = cursor.getString(1);
                    break;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return Name;
    }

    //for getting show names by category
    public ArrayList<String> getShowNameByCat(String catName) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {catName};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);
        ArrayList<String> showNameArrList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                showNameArrList.add(cursorToshowName(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return showNameArrList;
    }

    // items for the expandable list, by category
    public ArrayList<Item> getItemByCat(String catName) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {catName};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_CATEGORY + "= ?", selectionArgs, null, null, null);
        ArrayList<Item> itemList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String description = cursor.getString(4); //showName
                // The stored name carries no extension, so every file name in this list ends in
                // the ".mp3" added here.
                String filename = cursor.getString(1) + ".mp3";//name
                Item temp = new Item(0, description, filename);
                temp.invisibleChildren = new ArrayList<Item>();
                temp.invisibleChildren.add(new Item(1, description, filename));
                itemList.add(temp);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return itemList;
    }

    /////set fevourites
    public void addFavourites(String name) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SongInfo.COLUMN_IS_FAV, "1");
        String selection = SongInfo.COLUMN_SONG_SHOW_NAME + " = ?";
        String[] selectionArgs = {name};
        db.update(
                SongInfo.TABLE_SONGS,
                values,
                selection,
                selectionArgs);
        db.close();

    }

    ////for getting favourite value from description
    public String getFavByShowName(String description) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] selectionArgs = {description};
        Cursor cursor = db.query(SongInfo.TABLE_SONGS, projection, SongInfo.COLUMN_SONG_SHOW_NAME + "= ?", selectionArgs, null, null, null);
        String fav = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    fav = cursor.getString(3);
                    break;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return fav;
    }

    /////remove favourites
    public void removeFavourites(String description) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SongInfo.COLUMN_IS_FAV, "0");
        String selection = SongInfo.COLUMN_SONG_SHOW_NAME + " = ?";
        String[] selectionArgs = {description};
        db.update(
                SongInfo.TABLE_SONGS,
                values,
                selection,
                selectionArgs);
        db.close();

    }

    /**
     * SELECT * returns columns in table order, which equals the projection order, so
     * cursorToSong's indices still hold here.
     */
    public List<Songs> getAllSongs() {
        List<Songs> songList = new ArrayList<>();
        // SELECT all query
        String selectQuery = "SELECT  * FROM " + SongInfo.TABLE_SONGS;
        // writable database
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Songs song = cursorToSong(cursor);
                songList.add(song);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return songList;
    }

    /**
     * Copies id, name, category and favourite only. The display name at index 4 is not read, so
     * getshowName on the result returns null.
     */
    Songs cursorToSong(Cursor cursor) {
        Songs Song = new Songs();
        Song.setID(cursor.getString(0));
        Song.setName(cursor.getString(1));
        Song.setCategory(cursor.getString(2));
        Song.setFavourite(cursor.getString(3));

        return Song;
    }

    String cursorToName(Cursor cursor) {
        return cursor.getString(1);
    }

    String cursorToshowName(Cursor cursor) {
        return cursor.getString(4);
    }


    /**
     * A null where clause removes every row while leaving the table and its schema in place.
     */
    public Integer deleteAllSongs() {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int deleted = db.delete(SongInfo.TABLE_SONGS,
                null,
                null);
        db.close();
        return deleted;
    }

}
