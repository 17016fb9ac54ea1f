/*
 * Holds the table name and column definitions for comic_directory, which MainDatabaseHelper
 * creates from them both in onCreate and in the version 1 upgrade step.
 */
package com.tortemex.fread.commonlib.database;

import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public class ComicDirectoryTable {

    public static String TABLE_NAME = "comic_directory";
    public static String TABLE_COLUMNS = "_id " + "integer primary key autoincrement" + "," + "bookId " + "varchar(200)" + "," + "chapterId " + "varchar(200)" + "," + "chapterNum " + "varchar(200)" + "," + "chapterName " + "varchar(200)" + "," + "chapterAbsoluteOffset " + "integer(11)" + "," + "chapterUrl " + "varchar(200)" + "," + "timestamp " + "varchar(200)" + "," + "username " + "varchar(200)";



}
