/*
 * Holds the songs table name, its column names and the SQL that creates and drops that table.
 */
package special.app.setcallertune.sqLite;

import android.provider.BaseColumns;

public class DbStructure {
    public static final String SQL_DELETE_SONG_INFO =
            "DROP TABLE IF EXISTS " + SongInfo.TABLE_SONGS;
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Builds CREATE TABLE songs(id INTEGER PRIMARY KEY,name TEXT,category TEXT,favourite
     * TEXT,showName TEXT). SongHelper reads cursor columns by position, so reordering these
     * columns shifts every index it uses.
     */
    public static final String SQL_CREATE_SONG_INFO =
            "CREATE TABLE " + SongInfo.TABLE_SONGS + "(" +
                    SongInfo.COLUMN_SONG_ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    SongInfo.COLUMN_SONG_NAME + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_CATEGORY + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_IS_FAV + TEXT_TYPE + COMMA_SEP +
                    SongInfo.COLUMN_SONG_SHOW_NAME + TEXT_TYPE + ")";

    public DbStructure() {
    }

    /**
     * The key column is id, not the _ID name that BaseColumns supplies.
     */
    public static abstract class SongInfo implements BaseColumns {
        public static final String TABLE_SONGS = "songs";
        public static final String COLUMN_SONG_ID = "id";
        public static final String COLUMN_SONG_NAME = "name";
        public static final String COLUMN_SONG_CATEGORY = "category";
        public static final String COLUMN_IS_FAV = "favourite";
        public static final String COLUMN_SONG_SHOW_NAME = "showName";
    }
}
