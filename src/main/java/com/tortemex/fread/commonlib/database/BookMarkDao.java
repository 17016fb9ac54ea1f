/*
 * Keeps reading bookmarks in the t_bookmark table of the database that MainDatabaseHelper opens.
 * It saves them in batches, skipping duplicates, looks them up by book or by chapter offset range,
 * and deletes them by row id. Each public data method holds MainDatabaseHelper.LOCK, gets the
 * database from the helper singleton and runs its statement inside a transaction. It then closes
 * the database in a finally block, so every call reopens it. Range queries compare stored offsets
 * against doubled meta indices, and queryByBookId halves the stored offset when reading it back.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签表
 */

@Instrumented
public class BookMarkDao {

    /**
     * MainDatabaseHelper builds its create statement from this name, and every query here uses it.
     */
    public static String TABLE_NAME = "t_bookmark";
    /**
     * MainDatabaseHelper wraps these column definitions as "CREATE TABLE IF NOT EXISTS
     * t_bookmark(...)". The username column is declared, but no statement here reads or writes it.
     */
    public static String TABLE_COLUMNS = "_id " + "integer primary key autoincrement" +
            "," + "bookId " + "varchar(200)" + "," + "chapterId " + "varchar(200)"
            + "," + "offset " + "integer(11)" + "," + "chapterName " + "varchar(200)"
            + "," + "lineText " + "varchar(200)" + "," + "time " + "varchar(200)"
            + "," + "bookPath " + "varchar(200)"+ "," + "username " + "varchar(200)";

    /**
     * 检查是否已经插入了，检查条件是bookId chapterId offset
     *
     * @return true 表示已经存在 false 表示不存在
     */
    private boolean isExist(SQLiteDatabase db, BookMarkInfo bookMarksInfo) {
        try {
            String sql = "SELECT count(*) FROM " + BookMarkDao.TABLE_NAME + " where bookId=? and chapterId=? and offset=?";
            Cursor c = null;
            // The chapter number goes in as a string and the offset is compared unscaled. For
            // example, chapter 3 at offset 40 binds {bookId, "3", "40"}.
            String[] selectionArgs = {bookMarksInfo.getBookId(), String.valueOf(bookMarksInfo.getChapterNum()), String.valueOf(bookMarksInfo.getOffset())};
            if(!(db instanceof SQLiteDatabase)){
                c = db.rawQuery(sql, selectionArgs);
            }else{
                // For any non-null db the instanceof test holds, so queries in this class go
                // through SQLiteInstrumentation rather than calling the database directly.
                c = SQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, selectionArgs);
            }
            // count(*) always returns exactly one row, so the answer rests only on whether that
            // count is above zero.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long number = c.getLong(0);
                c.close();
                if (number > 0) {
                    return true;
                }
            }
            if( c != null && !c.isClosed()){
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, such as a null bookmark reaching getBookId, is reported as "not present",
        // so saveBookMarks would then try to insert it.
        return false;
    }


    /**
     * 根据bookId查询书签
     */
    public List<BookMarkInfo> queryByBookId(String bookId) {
        // BookMarkDao and MainDatabaseHelper.onCreate share this monitor. Java monitors are
        // reentrant, so an onCreate triggered by getReadableDatabase inside this block does not
        // block on it.
        synchronized (MainDatabaseHelper.LOCK) {
            List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                // "bookid" matches the bookId column because SQLite column names are
                // case-insensitive. Because time is a varchar, the descending order compares text,
                // not numbers.
                String sql = "SELECT " + "_id" + "," + "bookId" + "," + "chapterId" + "," + "offset" + "," + "chapterName" + "," + "lineText" + "," + "time" + "," + "bookPath FROM "
                        + BookMarkDao.TABLE_NAME + " WHERE bookid=? order by time desc";
                String[] selectionArgs = {bookId};
                db = MainDatabaseHelper.getInstance().getReadableDatabase();
                // The query runs in a transaction that ends before any row is read, and rows are
                // read from the cursor afterwards.
                db.beginTransaction();
                try{
                	if(!(db instanceof SQLiteDatabase)){
                		c = db.rawQuery(sql, selectionArgs);
                	}else{
                		c = SQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, selectionArgs);
                	}
                	db.setTransactionSuccessful();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    db.endTransaction();
                }
                // c stays null when rawQuery threw, and the method then returns an empty list.
                if (c != null) {
                	 c.moveToFirst();
                     // The loop ends once moveToNext steps past the last row, where the position
                     // equals the count. On an empty result moveToFirst already leaves the
                     // position at the count of 0.
                     while (c.getPosition() != c.getCount()) {
                         BookMarkInfo bookMarksInfo = new BookMarkInfo();
                         bookMarksInfo.set_id(c.getInt(0));
                         bookMarksInfo.setBookId(c.getString(1));
                         // chapterId text must parse as an int. Otherwise a NumberFormatException
                         // reaches the outer catch, and the list keeps only the rows built before
                         // it.
                         bookMarksInfo.setChapterNum(Integer.valueOf(c.getString(2)));
                         // Stored offsets are halved with integer division, so a stored 41 comes
                         // back as 20.
                         bookMarksInfo.setOffset((c.getInt(3) / 2));
                         bookMarksInfo.setChapterName(c.getString(4));
                         bookMarksInfo.setFirstLine(c.getString(5));
                         bookMarksInfo.setTime(c.getString(6));
                         bookMarksInfo.setBookPath(c.getString(7));
                         list.add(bookMarksInfo);
                         c.moveToNext();
                     }
                     c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return list;
        }
    }

    /**
     * 根据章节meta范围查询书签
     *
     * @param chapterId  章节编号
     * @param metaIndex1 meta开始位置
     * @param metaIndex2 meta结束位置
     */
    public List<BookMarkInfo> queryByChapterOffsetRange(String bookId, String chapterId, int metaIndex1, int metaIndex2) {
        synchronized (MainDatabaseHelper.LOCK) {
            List<BookMarkInfo> list = new ArrayList<BookMarkInfo>();
            SQLiteDatabase db = null;
            Cursor c = null;
            try {
                String sql = "SELECT " + "_id" + "," + "bookId"
                        + "," + "chapterId" + "," + "offset" + "," + "chapterName"
                        + "," + "lineText" + "," + "time" + " FROM "
                        + BookMarkDao.TABLE_NAME + " WHERE bookid=? and chapterId=? and offset>=? and offset<? order by time desc";
                // Meta indices are doubled to match stored offsets, giving a half-open range. For
                // example, metaIndex1 10 and metaIndex2 15 select 20 <= offset < 30. bookPath is
                // not selected, so these bookmarks carry no path.
                String[] selectionArgs = {bookId, chapterId, String.valueOf(metaIndex1 * 2), String.valueOf(metaIndex2 * 2)};
                db = MainDatabaseHelper.getInstance().getReadableDatabase();
                db.beginTransaction();
                try{
                	if(!(db instanceof SQLiteDatabase)){
                		c = db.rawQuery(sql, selectionArgs);
                	}else{
                		c = SQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, selectionArgs);
                	}
                	db.setTransactionSuccessful();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    db.endTransaction();
                }
                
                if (c != null) {
                    c.moveToFirst();
                    while (c.getPosition() != c.getCount()) {
                        BookMarkInfo bookMarksInfo = new BookMarkInfo();
                        bookMarksInfo.set_id(c.getInt(0));
                        bookMarksInfo.setBookId(c.getString(1));
                        bookMarksInfo.setChapterNum(Integer.valueOf(c.getString(2)));
                        // Unlike queryByBookId, this keeps the stored (doubled) offset without
                        // halving it.
                        bookMarksInfo.setOffset(c.getInt(3));
                        bookMarksInfo.setChapterName(c.getString(4));
                        bookMarksInfo.setFirstLine(c.getString(5));
                        bookMarksInfo.setTime(c.getString(6));
                        list.add(bookMarksInfo);
                        c.moveToNext();
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
            return list;
        }
    }

    /**
     * 删除书签
     */
    public void deleteById(int id) {
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                String sql = "DELETE FROM " + BookMarkDao.TABLE_NAME + " WHERE _id=?";
                // The id is boxed to an Integer for binding. An id with no matching row deletes
                // nothing and raises no error.
                Object[] bindArgs = {id};
                db = MainDatabaseHelper.getInstance().getWritableDatabase();
                db.beginTransaction();
                try{
                	if(!(db instanceof SQLiteDatabase)){
                		db.execSQL(sql, bindArgs);
    				}else{
    					SQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql, bindArgs);
    				}
                	// If execSQL throws, this is skipped, so endTransaction rolls the delete back.
                	db.setTransactionSuccessful();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }


    /**
     * Null-safe; any exception from close is printed and not rethrown.
     */
    public void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts each bookmark that isExist does not find, all inside one transaction on a writable
     * database.
     */
    public void saveBookMarks(List<BookMarkInfo> list) {
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase db = null;
            try {
                db = MainDatabaseHelper.getInstance().getWritableDatabase();
                // An exception anywhere in the loop, including a null list, skips
                // setTransactionSuccessful. endTransaction then rolls back every insert from this
                // batch.
                db.beginTransaction();
                try{
                	for (int i = 0; i < list.size(); i++) {

                		BookMarkInfo bookMarksInfo = list.get(i);
                		// isExist queries the same open transaction, so a duplicate that appears
                		// later in the same list is skipped after its first insert.
                		if (!isExist(db, bookMarksInfo)) {
                			String sql = "INSERT INTO " + BookMarkDao.TABLE_NAME + "(bookId,chapterId,offset,chapterName,lineText,time,bookPath" +
                					") VALUES " + "(?,?,?,?,?,?,?)";
                			// The chapter number fills chapterId and the offset is stored as
                			// given, with username left empty. A bookmark at chapter 3, offset 40
                			// is stored with chapterId 3 and offset 40.
                			Object[] bindArgs = {bookMarksInfo.getBookId(),  bookMarksInfo.getChapterNum(), bookMarksInfo.getOffset(), bookMarksInfo.getChapterName(), bookMarksInfo.getFirstLine(), bookMarksInfo.getTime(), bookMarksInfo.getBookPath()};
                			if(!(db instanceof SQLiteDatabase)){
                				db.execSQL(sql, bindArgs);
                			}else{
                				SQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql, bindArgs);
                			}
                		}
                	}
                	db.setTransactionSuccessful();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase(db);
            }
        }
    }

}
