/*
 * One row of the expandable list; a type 0 row carries its child rows in invisibleChildren.
 */
package special.app.setcallertune.sqLite;

import java.util.List;

public class Item {
    public int type;
    public String dText, fileName;
    public List<Item> invisibleChildren;

    public Item(int type, String text, String fileName) {
        this.type = type;
        dText = text;
        this.fileName = fileName;
    }
}
