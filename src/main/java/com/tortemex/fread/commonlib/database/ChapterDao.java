/*
 * Stores, reads and deletes a book's chapter records in one SQLite table, filtered by book id and
 * mostly by username. Every public database method, directly or through a single-item wrapper,
 * takes MainDatabaseHelper.LOCK, opens the writable database, runs its statement inside a
 * transaction, and closes the database through closeDatabase in a finally block, so calls from
 * different threads run one after another. Reads look up the current username from UserInfoStore,
 * while saves and updates use the username the caller passes. Errors are printed and turned into
 * null or false rather than thrown.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
 * 章节表操作
 */
@Instrumented
public class ChapterDao {

    /**
     * db table name
     */
    public static String tableName = "t_chapter_book";
    /**
     * 建表字段定义
     */
    public static String createSql = "_id " + "integer primary key autoincrement,"
            + "bookId " + "varchar(200),"  //书籍id
            + "chapterId " + "varchar(200)," //章节id
            + "chapterNum " + "varchar(200)," //章节序号
            + "chapterName " + "varchar(200)," //章节名称
            + "chapterAbsoluteOffset " + "integer(11),"//章节绝对相对值
            + "chapterUrl " + "varchar(200)," //章节url
            + "chapterFutrueUrl " + "varchar(200)," //章节onLine Url
            + "isVipChapter " + "integer(11)," //是否是vip章节
            + "isPay " + "integer(11)," //是否付费
            + "downloadStatus " + "integer(11)," //下载状态
            + "timestamp " + "varchar(200)," //时间戳
            + "username " + "varchar(200)"; //用户名

    /**
     * 查询当前用户下该书籍的全部章节，按章节序号升序
     *
     * @param book_id 书籍ID
     * @return 章节列表，无结果或出错时返回 null
     */
    public List<BookDirectoryInfo> queryChapters(String book_id) {
        // The shared helper lock keeps this read from overlapping any other chapter-table method
        // that opens or closes the same database.
        synchronized (MainDatabaseHelper.LOCK) {
            SystemLineUtils.countValue("find-start");
            SystemLineUtils.parseCode("book_id:" + book_id);
            // An empty username from UserInfoStore is replaced by "", so the username argument is
            // never null and rows saved with an empty username still match.
            final String userNameStr = new UserInfoStore().getUsername();
            String userName = "";
            if (!TextSpanUtils.isEmptyText(userNameStr)) {
                userName = userNameStr;
            }
            SystemLineUtils.parseCode("userName:" + userName);
            List<BookDirectoryInfo> chapterList = new ArrayList<>();
            BookDirectoryInfo bookDownloadInfo = null;
            SQLiteDatabase sdb = null;
            Cursor cursor = null;
            try {
                // chapterNum is stored as text, so adding 0 makes SQLite compare it as a number;
                // plain text order would put "10" before "9", while chapterNum+0 gives 9 then 10.
                String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and username=? order by chapterNum+0 asc";
                String[] selectionArgs = new String[2];
                selectionArgs[0] = book_id;
                selectionArgs[1] = userName;
                // The database handle opened here is closed by the finally block at the end, so
                // each call opens a fresh one.
                sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                // The query runs inside a transaction; an exception from rawQuery is only printed
                // and the transaction is still ended below.
                sdb.beginTransaction();
                try {
                    if (!(sdb instanceof SQLiteDatabase)) {
                        cursor = sdb.rawQuery(sql, selectionArgs);
                    } else {
                        // For a non-null SQLiteDatabase the instanceof test holds, so the query
                        // goes through SQLiteInstrumentation.
                        cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) sdb, sql, selectionArgs);
                    }
                    sdb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdb.endTransaction();
                }
                SystemLineUtils.parseCode("count:" + cursor.getCount());
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        bookDownloadInfo = new BookDirectoryInfo();
                        // The book id comes from the parameter rather than column 0, which holds
                        // the same value because of the WHERE clause.
                        bookDownloadInfo.setBookId(book_id);
                        bookDownloadInfo.setChapterID(cursor.getString(1));
                        // Text fields are trimmed before Integer.valueOf; a null or non-numeric
                        // value throws, and the outer catch then returns null for the whole list.
                        bookDownloadInfo.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                        bookDownloadInfo.setChapterName(cursor.getString(3));
                        bookDownloadInfo.setChapterAbsoluteOffset(cursor.getString(4));
                        bookDownloadInfo.setChapterUrl(cursor.getString(5));
                        bookDownloadInfo.setChapterFutrueUrl(cursor.getString(6));
                        // The flags are stored as 1 or 0 by saveChapters and updateChapters, so
                        // only a stored "1" reads back as true.
                        bookDownloadInfo.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                        bookDownloadInfo.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                        bookDownloadInfo.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));
                        chapterList.add(bookDownloadInfo);
                    }
                }
                // The cursor is closed before the method returns; the database itself is closed
                // later in the finally block.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // An empty result is reported as null rather than an empty list, so callers must
                // check for null.
                if (chapterList.size() == 0) {
                    SystemLineUtils.countValue("find-end");
                    return null;
                } else {
                    SystemLineUtils.countValue("find-end");
                    return chapterList;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // This runs after the return value has been chosen, including on the error path.
                closeDatabase(sdb);
            }
        }
    }

    /**
     * Null handles are skipped, and a failure while closing is printed and swallowed so it never
     * replaces the caller's result.
     */
    public void closeDatabase(SQLiteDatabase sdb) {
        try {
            if (sdb != null) {
                sdb.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * 保存单个章节
     */
    public boolean saveChapter(BookDirectoryInfo bookDirectoryInfo, String username, boolean isSerial) {
        // Wraps the chapter in a one-item list so it takes the same batch path, lock and
        // transaction as saveChapters.
        List<BookDirectoryInfo> infoList = new ArrayList<>();
        infoList.add(bookDirectoryInfo);
        return saveChapters(infoList, username, isSerial);
    }

    /**
     * 判断是否存在该章节
     *
     * @param bookId     书籍ID
     * @param chapterNum 章节序号，-1 或 0 时直接返回 false
     */
    public boolean existsChapter(String bookId, int chapterNum) {
        // The lock is taken before the early return, so even the -1 or 0 case waits for any
        // running database call.
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase sdb = null;
            Cursor cursor = null;
            SystemLineUtils.parseCode("chapterNum:" + chapterNum);
            // Sequence numbers -1 and 0 are treated as absent without opening the database.
            if (chapterNum == -1 || chapterNum == 0) {
                return false;
            }
            final String userNameStr = new UserInfoStore().getUsername();
            String userName = "";
            if (!TextSpanUtils.isEmptyText(userNameStr)) {
                userName = userNameStr;
            }
            try {
                String sql = "SELECT count(*) FROM " + tableName + " where bookId=? and chapterNum=? and username=?";
                String[] strArray = new String[3];
                strArray[0] = bookId;
                // The varchar column gives chapterNum text affinity in SQLite, so a number written
                // into it is stored as text and matches this string argument; for example, 12 is
                // bound as "12".
                strArray[1] = "" + chapterNum;
                strArray[2] = userName;
                // Reads use the username from UserInfoStore, so a chapter saved under a different
                // username is reported as missing.
                sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                sdb.beginTransaction();
                try {
                    if (!(sdb instanceof SQLiteDatabase)) {
                        cursor = sdb.rawQuery(sql, strArray);
                    } else {
                        cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) sdb, sql, strArray);
                    }
                    sdb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdb.endTransaction();
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // count(*) yields exactly one row, so a successful query always reaches this
                    // line and num is 0 when nothing matches.
                    long num = cursor.getLong(0);
                    cursor.close();
                    if (num > 0) {
                        return true;
                    }
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                // Reached when the count is 0 or when the query failed inside the inner try and
                // left the cursor null.
                return false;
            } catch (Exception e) {
                SystemLineUtils.parseCode("exception:" + e.toString());
                e.printStackTrace();
                return false;
            } finally {
                closeDatabase(sdb);
            }
        }
    }

    /**
     * 批量保存章节
     *
     * @param bookDirectoryInfos 要保存的章节
     * @param username           用户名
     * @param isSerial
     * @return 全部写入且事务结束时为 true
     */
    public boolean saveChapters(List<BookDirectoryInfo> bookDirectoryInfos, String username, boolean isSerial) {
        synchronized (MainDatabaseHelper.LOCK) {
            long startTime = System.currentTimeMillis();
            // A null or empty list returns false before the database is opened.
            if (bookDirectoryInfos == null || bookDirectoryInfos.size() == 0) {
                return false;
            } else {
                boolean isSuccess = false;
                SQLiteDatabase sdb = null;
                try {
                    sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                    // One transaction covers the whole batch, so either every chapter is written
                    // or, if any statement fails, none is kept.
                    sdb.beginTransaction();
                    // 只有循环内未出错时才记为成功
                    boolean written = false;
                    try {
                        for (int i = 0; i < bookDirectoryInfos.size(); i++) {
                            BookDirectoryInfo chapterInfo = bookDirectoryInfos.get(i);
                            // REPLACE INTO inserts a row and first deletes any existing row that
                            // would break a uniqueness constraint; _id is left out of the column
                            // list, so SQLite assigns it.
                            String sql = "REPLACE INTO " + tableName
                                    + "(bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,username,timestamp) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                            // The values must stay in the same order as the column list above.
                            // Booleans become 1 or 0 to match the reads, which test for == 1, and
                            // the username is the caller's argument, not the one the reads look
                            // up.
                            Object bindArgs[] = {
                                    chapterInfo.getBookId(), //书籍id
                                    chapterInfo.getChapterID(), //章节id
                                    chapterInfo.getChapterNum(), //章节序号
                                    chapterInfo.getChapterName(),//章节名称
                                    chapterInfo.getChapterAbsoluteOffset(), //章节绝对相对值
                                    chapterInfo.getChapterUrl(),//章节本地路径
                                    chapterInfo.getChapterFutrueUrl(),//章节网络路径
                                    chapterInfo.getIsVipChapter() ? 1 : 0,//是否是vip章节
                                    chapterInfo.getIsPay() ? 1 : 0,//是否付费
                                    chapterInfo.getDownloadStatus(),//下载状态
                                    username, //用户名
                                    CommonUtils.getTimestamp()}; //时间戳
                            if (!(sdb instanceof SQLiteDatabase)) {
                                sdb.execSQL(sql, bindArgs); //执行sql语句
                            } else {
                                SQLiteInstrumentation.execSQL((SQLiteDatabase) sdb, sql, bindArgs);
                            }
                        }
                        // Marked successful only after every row is written; if any execSQL
                        // throws, this is skipped and endTransaction rolls back the rows already
                        // written in this batch.
                        sdb.setTransactionSuccessful();
                        written = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sdb.endTransaction();
                    }
                    // The result is true only when the loop finished without an exception; a
                    // failure to open the database leaves it false through the outer catch.
                    isSuccess = written;
                } catch (Exception e) {
                    SystemLineUtils.parseCode("Exception:" + e.toString());
                    e.printStackTrace();
                } finally {
                    closeDatabase(sdb);
                }
                SystemLineUtils.parseCode("save db flag:" + isSuccess);
                // Elapsed time covers opening, writing and closing the database, e.g. startTime = 1000
                // and endTime = 1042 logs 42ms.
                long endTime = System.currentTimeMillis();
                // Logs a fixed label followed by the elapsed milliseconds.
                SystemLineUtils.countValue(" \u5f53\u524d\u7a0b\u5e8f\u8017\u65f6\uff1a" + (endTime - startTime) + "ms");
                return isSuccess;
            }

        }
    }

    /**
     * 根据 bookId 和章节序号获取章节对象
     *
     * @param book_id   书籍ID
     * @param chapterId 章节序号
     * @return 章节信息，无结果或出错时返回 null
     */
    public BookDirectoryInfo queryChapter(String book_id, int chapterId) {
        // The chapterId parameter is matched against the chapterNum column, not the chapterId
        // column, so callers pass a sequence number here.
        synchronized (MainDatabaseHelper.LOCK) {
            final String userNameStr = new UserInfoStore().getUsername();
            String userName = "";
            if (!TextSpanUtils.isEmptyText(userNameStr)) {
                userName = userNameStr;
            }
            SystemLineUtils.parseCode("userName:" + userName);
            SystemLineUtils.countValue("find start");
            SystemLineUtils.countValue("chapterum:" + chapterId);
            BookDirectoryInfo bookDownloadInfo = null;
            SQLiteDatabase sdb = null;
            Cursor cursor = null;
            try {
                // limit 1 returns at most one row even if several rows share the same book, number
                // and username.
                String sql = "SELECT bookId, chapterId,chapterNum,chapterName,chapterAbsoluteOffset,chapterUrl,chapterFutrueUrl,isVipChapter,isPay,downloadStatus,timestamp FROM " + tableName + " where bookId=? and chapterNum=? and username=? limit 1";
                String[] selectionArgs = new String[3];
                selectionArgs[0] = book_id;
                selectionArgs[1] = "" + chapterId;
                selectionArgs[2] = userName;
                // Opened writable even though this is a read, in the same way as the other
                // methods, and closed in the finally block.
                sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                sdb.beginTransaction();
                try {
                    if (!(sdb instanceof SQLiteDatabase)) {
                        cursor = sdb.rawQuery(sql, selectionArgs);
                    } else {
                        cursor = SQLiteInstrumentation.rawQuery((SQLiteDatabase) sdb, sql, selectionArgs);
                    }
                    sdb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdb.endTransaction();
                }
                // A null cursor, which means the query threw inside the inner try, takes the same
                // null-returning branch as an empty result.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    bookDownloadInfo = new BookDirectoryInfo();
                    bookDownloadInfo.setBookId(book_id);
                    bookDownloadInfo.setChapterID(cursor.getString(1));
                    // As in queryChapters, a null or non-numeric field throws here and the catch
                    // below returns null.
                    bookDownloadInfo.setChapterNum(Integer.valueOf(cursor.getString(2).trim()));
                    bookDownloadInfo.setChapterName(cursor.getString(3));
                    bookDownloadInfo.setChapterAbsoluteOffset(cursor.getString(4));
                    bookDownloadInfo.setChapterUrl(cursor.getString(5));
                    bookDownloadInfo.setChapterFutrueUrl(cursor.getString(6));
                    bookDownloadInfo.setIsVipChapter(Integer.valueOf(cursor.getString(7).trim()) == 1);
                    bookDownloadInfo.setIsPay(Integer.valueOf(cursor.getString(8).trim()) == 1);
                    bookDownloadInfo.setDownloadStatus(Integer.valueOf(cursor.getString(9).trim()));
                    SystemLineUtils.countValue("find end");
                    // The cursor is closed before this return; the database handle is still
                    // closed by the finally block.
                    cursor.close();
                    return bookDownloadInfo;
                } else {
                    // On the empty path the cursor may still be open, so it is closed before
                    // returning null.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    SystemLineUtils.countValue("find end");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SystemLineUtils.countValue("find end");
                return null;
            } finally {
                closeDatabase(sdb);
            }
        }
    }

    /**
     * 删除该书籍的全部章节
     *
     * @param bookId 书籍ID
     */
    public void deleteByBookId(String bookId) {
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase sdb = null;
            try {
                // Unlike the reads there is no username condition, so rows with this bookId are
                // removed for every username.
                String sql = "DELETE FROM " + tableName + " WHERE bookId=?";
                Object[] bindArgs = {bookId};
                sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                // The delete runs in its own transaction; a failing statement is printed and
                // rolled back, and callers get no result either way.
                sdb.beginTransaction();
                try {
                    if (!(sdb instanceof SQLiteDatabase)) {
                        sdb.execSQL(sql, bindArgs); //执行sql语句
                    } else {
                        SQLiteInstrumentation.execSQL((SQLiteDatabase) sdb, sql, bindArgs);
                    }
                    sdb.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sdb.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(sdb);
            }
        }
    }


    /**
     * 更新单个章节
     */
    public boolean updateChapter(BookDirectoryInfo bookDirectoryInfo, String username, boolean isUpdateOnLine) {
        // Wraps the chapter in a one-item list; isUpdateOnLine is passed on and decides whether
        // anything is written.
        List<BookDirectoryInfo> infoList = new ArrayList<>();
        infoList.add(bookDirectoryInfo);
        return updateChapters(infoList, username, isUpdateOnLine);
    }

    /**
     * 批量更新章节，仅在 isUpdateOnLine 为 true 时写入
     */
    public boolean updateChapters(List<BookDirectoryInfo> downloadInfoList, String username, boolean isUpdateOnLine) {
        synchronized (MainDatabaseHelper.LOCK) {
            long startTime = System.currentTimeMillis();
            // A null or empty list returns false without opening the database.
            if (downloadInfoList == null || downloadInfoList.size() == 0) {
                return false;
            } else {
                boolean isSuccess = false;
                SQLiteDatabase sdb = null;
                try {
                    sdb = MainDatabaseHelper.getInstance().getWritableDatabase();
                    sdb.beginTransaction();
                    // 只有循环内未出错时才记为成功
                    boolean written = false;
                    try {
                        for (int i = 0; i < downloadInfoList.size(); i++) {
                            BookDirectoryInfo chapterInfo = downloadInfoList.get(i);
                            // When isUpdateOnLine is false no statement runs, yet the empty
                            // transaction still commits and a non-empty list returns true.
                            if (isUpdateOnLine) {
                                SystemLineUtils.parseCode("update");
                                // Rows are found by bookId, chapterId and the caller's username; a
                                // chapter with no matching row updates nothing and raises no
                                // error, so it still counts as success.
                                String sql = "UPDATE " + tableName + " SET chapterNum=?,chapterName=?,chapterAbsoluteOffset=?,chapterUrl=?,chapterFutrueUrl=?,isVipChapter=?,isPay=?,downloadStatus=?,timestamp=?,username=? WHERE bookId=? and chapterId=? and username=?";
                                // The ten SET values come first in order, then the three WHERE
                                // values. The username is written back with the same value it is
                                // matched on, so the row keeps its owner.
                                Object bindArgs[] = {chapterInfo.getChapterNum(), chapterInfo.getChapterName(),
                                        chapterInfo.getChapterAbsoluteOffset(), //章节绝对相对值
                                        chapterInfo.getChapterUrl(), //章节本地路径
                                        chapterInfo.getChapterFutrueUrl(),//章节网络路径
                                        chapterInfo.getIsVipChapter() ? 1 : 0,//是否是vip章节
                                        chapterInfo.getIsPay() ? 1 : 0,//是否付费
                                        chapterInfo.getDownloadStatus(),//下载状态
                                        CommonUtils.getTimestamp(),
                                        username,
                                        chapterInfo.getBookId(),//bookid
                                        chapterInfo.getChapterID(),
                                        username};
                                if (!(sdb instanceof SQLiteDatabase)) {
                                    sdb.execSQL(sql, bindArgs); //执行sql语句
                                } else {
                                    SQLiteInstrumentation.execSQL((SQLiteDatabase) sdb, sql, bindArgs);
                                }
                            }
                        }
                        // As in saveChapters, reaching this line means every UPDATE ran; an
                        // exception skips it, and endTransaction discards the whole batch.
                        sdb.setTransactionSuccessful();
                        written = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        sdb.endTransaction();
                    }
                    // False when the loop threw or the database could not be opened, and true
                    // otherwise, including when no row actually changed.
                    isSuccess = written;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase(sdb);
                }
                SystemLineUtils.parseCode("save db flag:" + isSuccess);
                long endTime = System.currentTimeMillis();
                // Logs the same fixed label with the milliseconds spent opening, updating and
                // closing the database.
                SystemLineUtils.countValue(" \u5f53\u524d\u7a0b\u5e8f\u8017\u65f6\uff1a" + (endTime - startTime) + "ms");
                return isSuccess;
            }
        }
    }

}
