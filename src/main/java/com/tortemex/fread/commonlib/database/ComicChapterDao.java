/*
 * Stores a book's chapter directory in the t_directory table of the shared main database and reads
 * single chapters back. saveChapter and saveChapters write and getChapter reads; each call takes
 * MainDatabaseHelper.LOCK, opens the helper's writable database, works inside one transaction and
 * closes the database before it returns. Rows are keyed by bookId plus the chapter number, which
 * is kept in the chapterId column, while the chapter id is kept in chapterNum, and every query and
 * write here follows that crossed layout. Failures are logged and turned into null or false
 * instead of being thrown.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class ComicChapterDao {

    public static String TABLE_NAME = "t_directory";
    /**
     * Every column except the key and chapterAbsoluteOffset is varchar, so numbers written into
     * chapterId or chapterNum are kept as text. The username column is never written or read by
     * this class.
     */
    public static String TABLE_SCHEMA = "_id integer primary key autoincrement," +
            "bookId varchar(200)," + "chapterId varchar(200)," +
            "chapterNum varchar(200)," +
            "chapterName varchar(200)," +
            "chapterAbsoluteOffset integer(11)," +
            "chapterUrl varchar(200)," +
            "timestamp varchar(200)," +
            "username varchar(200)";

    /**
     * 检查目录中是否存在指定章节
     */
    private boolean chapterExists(SQLiteDatabase db, String bookId, String chapterId) {
        // Uses the caller's open database and neither opens nor closes it, so it runs inside the
        // caller's lock and transaction. Any error is logged and reported as "not there", which
        // leads saveChapters to insert the row.
        try {
            String selectNum = "SELECT count(*) FROM " + TABLE_NAME + " where bookId=? and chapterId=?";
            String[] params = {bookId, chapterId};
            Cursor cursor = SQLiteInstrumentation.rawQuery(db, selectNum, params);
            // COUNT(*) always yields exactly one row, so the getCount check only guards against a
            // null cursor; a count of 0 falls through to false.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long count = cursor.getLong(0);// The result of SELECT COUNT(*) is always returned in the first column, at index 0
                cursor.close();
                if (count > 0) {
                    return true;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up one chapter of a book by its number. Returns null when there is no row or when any
     * step fails.
     */
    public ChapterInfo getChapter(String bookId, int chapterId) {
        // The lock keeps this open, query and close cycle from overlapping a save on the same
        // helper database.
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                // Columns are swapped on disk, so column 0 (chapterId) holds the chapter number
                // and column 1 (chapterNum) holds the chapter id. The setters below read them in
                // that crossed order.
                String selectNum = "SELECT chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp FROM " + TABLE_NAME + " where bookId=? and chapterId=?";
                // The int chapter number is matched as text, for example 12 becomes "12", because
                // the chapterId column is varchar.
                String[] params = {bookId, chapterId + ""};
                database = MainDatabaseHelper.getInstance().getWritableDatabase();
                // The query runs inside a transaction on the writable handle. It is ended before
                // the cursor is read, and the cursor stays usable afterwards.
                database.beginTransaction();
                try {
                    cursor = SQLiteInstrumentation.rawQuery(database, selectNum, params);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
                // No matching row, or a failed query that left cursor null, skips the mapping and
                // ends in a null return.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ChapterInfo chapter = new ChapterInfo();
                    chapter.setBookID(bookId);
                    // trim() drops surrounding whitespace before parsing. A non-numeric value
                    // throws, the outer catch logs it, and null is returned.
                    chapter.setChapterNum(Integer.valueOf(cursor.getString(0).trim()));
                    chapter.setChapterId(cursor.getString(1));
                    chapter.setChapterName(cursor.getString(2));
                    // The offset is read back as text and parsed; a null value makes
                    // Integer.valueOf throw, the outer catch logs it, and the method returns null.
                    chapter.setBookOffset(Integer.valueOf(cursor.getString(3)));
                    chapter.setChapterUrl(cursor.getString(4));
                    cursor.close();
                    return chapter;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The shared helper's database is closed after every call, even when a chapter was
                // found and returned.
                closeDatabase(database);
            }
            return null;
        }
    }

    /**
     * Closes the given handle if it is non-null, logging and swallowing any error from close.
     * getChapter and saveChapters call it from their finally blocks.
     */
    public void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存目录信息
     *
     * @param flag
     *         true 为强制保存,false不强制保存
     */
    public boolean saveChapter(ChapterInfo chapter, boolean flag) {
        // Wraps the single chapter so that it goes through the same transactional batch path.
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        list.add(chapter);
        // A null chapter still makes a one-element list; the loop then throws on item.getBookID(),
        // the inner catch rolls the batch back and false is returned.
        return saveChapters(list, flag);
    }

    /**
     * 保存目录信息
     *
     * @param flag
     *         true 为强制保存,false不强制保存
     */
    public boolean saveChapters(List<ChapterInfo> listChapters, boolean flag) {
        // All chapter reads and writes share MainDatabaseHelper.LOCK, so opening and closing the
        // shared database never overlaps.
        synchronized (MainDatabaseHelper.LOCK) {
            // A null or empty list writes nothing and reports false.
            if (listChapters == null || listChapters.size() == 0) {
                return false;
            }
            SQLiteDatabase writableDatabase = null;
            try {
                // If opening the database fails, writableDatabase stays null, the outer catch logs
                // the error, and closeDatabase skips the null handle.
                writableDatabase = MainDatabaseHelper.getInstance().getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    // Rows are checked one at a time inside the same transaction, so a chapter
                    // number that appears twice in the list is inserted the first time and then
                    // found as existing: with flag true the second item's values overwrite it,
                    // with flag false the second item is skipped.
                    for (int i = 0; i < listChapters.size(); i++) {
                        ChapterInfo item = listChapters.get(i);
                        // Existence is checked by chapter number, because that is what the
                        // chapterId column stores.
                        if (chapterExists(writableDatabase, item.getBookID(), item.getChapterNum() + "")) {
                            // Without flag, existing rows are left untouched and only missing
                            // chapters are inserted.
                            if (flag) {
                                // The chapter number is bound as an integer, but SQLite compares
                                // it with the varchar chapterId column as text, so 12 matches the
                                // "12" that the insert stored.
                                String updateSql = "UPDATE " + TABLE_NAME + " SET chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,timestamp=?,chapterNum=? WHERE bookId=? and chapterId=?";
                                // Argument order must follow the SET list. The chapter id goes
                                // into chapterNum and the chapter number into the WHERE on
                                // chapterId, matching the insert layout.
                                SQLiteInstrumentation.execSQL(writableDatabase, updateSql, new Object[]{item.getChapterName(), item.getBookOffset(), item.getChapterUrl(), CommonUtils.getCurrentTime(), item.getChapterId(), item.getBookID(), item.getChapterNum()});
                            }
                        } else {
                            // the chapterId column holds the chapter number, the chapterNum column the chapter id
                            String insertSql = "INSERT INTO " + TABLE_NAME + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?)";
                            // Values follow the column list above: the number goes into chapterId,
                            // the id into chapterNum, and the current time into timestamp.
                            SQLiteInstrumentation.execSQL(writableDatabase, insertSql, new Object[]{item.getBookID(), item.getChapterNum(), item.getChapterId(), item.getChapterName(), item.getBookOffset(), item.getChapterUrl(), CommonUtils.getCurrentTime()});
                        }
                    }
                    // All chapters in the list commit together. One failing row rolls back the
                    // whole batch and makes the method return false.
                    writableDatabase.setTransactionSuccessful();
                    // The return inside try still runs endTransaction and then closeDatabase
                    // before the caller gets true.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(writableDatabase);
            }
            // Reached after any caught failure, with the transaction rolled back.
            return false;
        }
    }
}
