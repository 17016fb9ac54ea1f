/*
 * Stores and reads a book's chapter directory in a local SQLite table, one row per chapter, keyed
 * by book ID and user name. A save first deletes that book's rows for the given user and then
 * inserts the new list inside one transaction, so the table holds only the latest list per book
 * and user. Save and delete run under DirectoryDatabaseHelper.LOCK. Every method opens the
 * database through WritableDatabaseManager and calls closeDatabase in a finally block. The two
 * query methods rebuild BookDirectoryInfo objects from the columns by position.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说目录数据库
 *
 */
@Instrumented
public class BookDirectoryDao {

    /**
     * Table name shared by every statement in this class.
     */
    public static String tableName = "t_directory_book";
    /**
     * Holds only the column definitions, without the CREATE TABLE keywords or parentheses, so the
     * code that creates the table supplies those. chapterNum is declared varchar, so SQLite gives
     * it text affinity, and numbers bound to it are stored as text.
     */
    public static String createTableSql = "_id integer primary key autoincrement," +
            "bookId varchar(200)," +
            "chapterId varchar(200)," +
            "chapterNum varchar(200)," +
            "chapterName varchar(200)," +
            "chapterAbsoluteOffset integer(11)," +
            "chapterUrl varchar(200)," +
            "chapterFutrueUrl varchar(200)," +
            "isVipChapter integer(11)," +
            "isPay integer(11)," +
            "downloadStatus integer(11)," +
            "timestamp varchar(200)," +
            "username varchar(200)";

    /**
     * Replaces the stored chapter list for one book and user and returns true only if no insert
     * reported failure and no exception was thrown. An empty or null list returns false before the
     * database is opened, so the existing rows stay. clearPurchasedPrice is not read here.
     */
    public boolean saveChapters(List<BookDirectoryInfo> chapter, String bookId, String username, boolean clearPurchasedPrice) {
        SQLiteDatabase database = null;
        boolean flag = false;
        SystemLineUtils.parseCode("bookId:" + bookId + " userName:" + username);

        // Holding the lock across delete and insert keeps a concurrent deleteChapters from running
        // between the two steps.
        synchronized (DirectoryDatabaseHelper.LOCK) {

            if (chapter == null || chapter.size() == 0) {
                return false;
            }

            long startTime = System.currentTimeMillis();
            try {
                database = WritableDatabaseManager.getInstance(
                        DirectoryDatabaseHelper.getInstance())
                        .openDatabase();

                // The delete and all inserts share this transaction, so an exception before
                // setTransactionSuccessful rolls back the delete as well and leaves the old list
                // in place.
                database.beginTransaction();
                // only set once the transaction has been ended without error
                boolean allInserted = false;
                try {
                    String sql = "DELETE FROM " + tableName + " WHERE bookId=? and username=?";
                    String[] sqls = {bookId, username};
                    if (database instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL((SQLiteDatabase) database, sql, sqls);
                    } else {
                        database.execSQL(sql, sqls);
                    }

                    String insertSQL = "INSERT INTO " + tableName + "(" +
                            "bookId, " +
                            "chapterId," +
                            "chapterNum," +
                            "chapterName," +
                            "chapterAbsoluteOffset," +
                            "chapterUrl," +
                            "chapterFutrueUrl," +
                            "isVipChapter," +
                            "isPay," +
                            "username," +
                            "timestamp" +
                            ") VALUES (" + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + " ?)";
                    // One compiled statement is reused for every chapter, and each pass rebinds
                    // all eleven parameters before executing it.
                    SQLiteStatement sqLiteStatement = database.compileStatement(insertSQL);
                    allInserted = true;
                    for (BookDirectoryInfo info : chapter) {
                        sqLiteStatement.bindString(1, bookId);
                        sqLiteStatement.bindString(2, info.getChapterID());
                        sqLiteStatement.bindLong(3, info.getChapterNum());
                        sqLiteStatement.bindString(4, info.getChapterName());
                        // chapterAbsoluteOffset is always written as an empty string.
                        // downloadStatus is not in the insert, so it stays NULL.
                        sqLiteStatement.bindString(5, "");
                        sqLiteStatement.bindString(6, info.getChapterUrl());
                        sqLiteStatement.bindString(7, info.getChapterFutrueUrl());
                        sqLiteStatement.bindLong(8, info.getIsVipChapter() ? 1 : 0);
                        sqLiteStatement.bindLong(9, info.getIsPay() ? 1 : 0);
                        sqLiteStatement.bindString(10, username);
                        // Every row in one save gets its own call to CommonUtils.getCurrentTime,
                        // so the timestamps within one batch may differ.
                        sqLiteStatement.bindString(11, CommonUtils.getCurrentTime());
                        long infoLong = sqLiteStatement.executeInsert();
                        // executeInsert returns -1 when a row is not inserted. That clears the
                        // result flag, but the loop goes on and the transaction is still marked
                        // successful.
                        if (infoLong < 0) {
                            allInserted = false;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // This path also skips setTransactionSuccessful, so endTransaction rolls back.
                    allInserted = false;
                } finally {
                    database.endTransaction();
                }
                flag = allInserted;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when openDatabase threw and database is still null, because
                // closeDatabase does not use its argument.
                closeDatabase(database);
            }

            SystemLineUtils.parseCode("save db flag:" + flag);
            long endTime = System.currentTimeMillis();
            // Logs how long the save took, measured from just after the empty-list check.
            SystemLineUtils.countValue(" 当前程序耗时：" + (endTime - startTime) + "ms");
            return flag;
        }
    }

    /**
     * 删除章节缓存
     *
     * @param sid 书ID
     */
    public void deleteChapters(String sid) {
        // The user name comes from UserInfoStore, not from a parameter. It matches rows written by
        // saveChapters only if that caller passed the same name.
        synchronized (DirectoryDatabaseHelper.LOCK) {
            String username = new UserInfoStore().getUsername();
            if (TextSpanUtils.isEmptyText(username)) {
                // A missing name becomes "", so rows saved under an empty user name can still be
                // matched.
                username = "";
            }
            SQLiteDatabase database = null;
            try {
                String sql = "DELETE FROM " + tableName + " WHERE bookId=? and username=?";
                String[] sqls = {sid, username};
                database = WritableDatabaseManager.getInstance(
                        DirectoryDatabaseHelper.getInstance())
                        .openDatabase();

                database.beginTransaction();
                try {
                    if (database instanceof SQLiteDatabase) {
                        SQLiteInstrumentation.execSQL((SQLiteDatabase) database, sql, sqls);
                    } else {
                        database.execSQL(sql, sqls);
                    }

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(database);
            }
        }
    }

    /**
     * Ignores the database argument and closes through the shared WritableDatabaseManager, which
     * pairs with its openDatabase call. Close errors are only printed.
     */
    public void closeDatabase(SQLiteDatabase database) {
        try {
            WritableDatabaseManager.getInstance(DirectoryDatabaseHelper.getInstance()).closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * 得到一本书中所有的章节信息
     *
     * @param bookId 书ID
     * @return 章节列表
     */
    public List<BookDirectoryInfo> queryChapters(String bookId) {
        // Returns the book's chapters for the current user in numeric chapter order, or null when
        // there are none or when reading fails.
        SystemLineUtils.countValue("find-start");
        SystemLineUtils.parseCode("book_id:" + bookId);
        SQLiteDatabase database = null;
        String username = new UserInfoStore().getUsername();
        if (TextSpanUtils.isEmptyText(username)) {
            username = "";
        }
        SystemLineUtils.parseCode("userName:" + username);
        try {
            String sql = "SELECT " +
                    "bookId, " +
                    "chapterId," +
                    "chapterNum," +
                    "chapterName," +
                    "chapterAbsoluteOffset," +
                    "chapterUrl," +
                    "chapterFutrueUrl," +
                    "isVipChapter," +
                    "isPay," +
                    "downloadStatus," +
                    "timestamp" +
                    " FROM " + tableName + " where bookId=? and username=? order by chapterNum+0 asc";


            String[] sqls = {bookId, username};
            database = WritableDatabaseManager.getInstance(
                    DirectoryDatabaseHelper.getInstance())
                    .openDatabase();

            Cursor cursor = null;
            // The query runs inside a transaction, and the cursor is read only after
            // endTransaction.
            database.beginTransaction();

            try {
                if (database instanceof SQLiteDatabase) {
                    cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql, sqls);
                } else {
                    cursor = database.rawQuery(sql, sqls);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            // If rawQuery threw, cursor is null here, so this call throws and the outer catch
            // makes the method return null.
            SystemLineUtils.parseCode("count:" + cursor.getCount());
            List<BookDirectoryInfo> chapterInfoList = new ArrayList<BookDirectoryInfo>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookDirectoryInfo info = new BookDirectoryInfo();
                    info.setBookId(bookId);
                    // Index 0 (bookId) is skipped and the bookId argument is used instead. Indices
                    // 9 and 10 (downloadStatus and timestamp) are not read.
                    info.setChapterID(cursor.getString(1));
                    // A NULL or non-numeric value in this column, or in the flag columns below,
                    // throws and makes the whole call return null rather than a partial list.
                    info.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                    info.setChapterName(cursor.getString(3));
                    info.setChapterAbsoluteOffset(cursor.getString(4));
                    info.setChapterUrl(cursor.getString(5));
                    info.setChapterFutrueUrl(cursor.getString(6));
                    // saveChapters stores the flags as 1 or 0, so "1" maps to true and anything
                    // else numeric maps to false.
                    info.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                    info.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                    chapterInfoList.add(info);
                }
            }


            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // An empty result is reported as null, not as an empty list, so callers must check for
            // null.
            if (chapterInfoList.size() != 0) {
                SystemLineUtils.countValue("find-end");
                return chapterInfoList;
            } else {
                SystemLineUtils.countValue("find-end");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(database);
        }
        return null;
    }

    /**
     * Looks up one chapter by its number for the current user and returns null when no row matches
     * or when reading fails.
     */
    public BookDirectoryInfo queryChapter(String bookId, int chapterNum) {
        SQLiteDatabase database = null;
        String username = new UserInfoStore().getUsername();
        if (TextSpanUtils.isEmptyText(username)) {
            username = "";
        }
        SystemLineUtils.parseCode("userName:" + username);
        SystemLineUtils.countValue("find start");
        try {
            String sql = "SELECT " +
                    "bookId, " +
                    "chapterId," +
                    "chapterNum," +
                    "chapterName," +
                    "chapterAbsoluteOffset," +
                    "chapterUrl," +
                    "chapterFutrueUrl," +
                    "isVipChapter," +
                    "isPay," +
                    "downloadStatus," +
                    "timestamp" +
                    " FROM " +
                    tableName +
                    " where " +
                    "bookId=? and " +
                    "chapterNum=? and " +
                    "username=? limit 1";

            // chapterNum is passed as text. Since the column stores text, chapter 5 matches the
            // stored "5".
            String[] sqls = {bookId, "" + chapterNum, username};

            database = WritableDatabaseManager.getInstance(
                    DirectoryDatabaseHelper.getInstance())
                    .openDatabase();

            Cursor cursor = null;
            database.beginTransaction();

            try {
                if (database instanceof SQLiteDatabase) {
                    cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql, sqls);
                } else {
                    cursor = database.rawQuery(sql, sqls);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            // limit 1 in the query means at most one row is read. It is mapped with the same
            // column positions as queryChapters.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                BookDirectoryInfo info = new BookDirectoryInfo();
                info.setBookId(bookId);
                info.setChapterID(cursor.getString(1));
                info.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                info.setChapterName(cursor.getString(3));
                info.setChapterAbsoluteOffset(cursor.getString(4));
                info.setChapterUrl(cursor.getString(5));
                info.setChapterFutrueUrl(cursor.getString(6));
                info.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                info.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                // The cursor is closed before the early return, so the close below only runs for
                // an empty result.
                cursor.close();
                SystemLineUtils.countValue("find end");
                return info;
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase(database);
        }
        SystemLineUtils.countValue("find end");
        return null;
    }
}
