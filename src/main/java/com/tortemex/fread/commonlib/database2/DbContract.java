package com.tortemex.fread.commonlib.database2;

/**
 * Tables of the main database that are described by a contract: the audiobook play positions that
 * AudioBookCacheDao keeps (book_id, chapter_id, progress).
 */
public class DbContract {

    public static class AudioBookTable {
        public static final String TABLE_NAME = "audio_book";

        public static String getCreateSql() {
            // IF NOT EXISTS lets this run on every open; _id is the row key SQLite assigns.
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(_id integer primary key autoincrement, book_id text, chapter_id text, progress integer)";
        }

        /**
         * Drops all saved play positions.
         */
        public static String getDropSql() {
            return "DROP TABLE IF EXISTS " + TABLE_NAME;
        }
    }
}
