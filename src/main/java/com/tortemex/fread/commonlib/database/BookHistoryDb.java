/*
 * Stores and reads reading-history rows in the history table of the shared database that
 * MainDatabaseHelper supplies. Each public method takes MainDatabaseHelper.LOCK, opens the
 * database, runs its statement inside a transaction, and closes the database in a finally block
 * through closeDatabase, so no connection is kept between calls. Values are written as bound
 * arguments, with flags and sizes turned into text, and are parsed back by column index into
 * BookInfo or ComicInfo objects on read. saveBooks chooses between insert and update for each book
 * by calling bookExists on the database it already has open.
 */
package com.tortemex.fread.commonlib.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍历史记录
 */
@Instrumented
public class BookHistoryDb {
	public static String TABLE_NAME = "history";
	/**
	 * Column definitions for the history table. Most columns are varchar, so booleans are stored
	 * as the text from String.valueOf (for example "true") and numbers such as chapter_num or
	 * download_size are stored as text. The read methods parse them back with Boolean.valueOf,
	 * Integer.valueOf and Long.valueOf. Reads and writes use recommend_type; recommand_type is
	 * declared here but no method below touches it.
	 */
	public static String TABLE_COLUMNS = "_id integer primary key autoincrement,"
			+ "book_id varchar(200)," + "book_name varchar(200)," + "book_author varchar(200)," + "cover_url varchar(200),"
			+ "status varchar(200)," + "is_serial varchar(200)," + "chapter_name varchar(200)," + "chapter_id varchar(200),"
			+ "chapter_num varchar(200)," + "first_line varchar(200)," + "offset numeric," +  "absolute_offset numeric," + "time varchar(200),"
			+ "total_size integer(11)," + "chapter_nums integer(11)," + "username varchar(200)," + "detail_url varchar(200),"
			+ "download_whole varchar(200)," + "download_finish varchar(200)," + "download_url varchar(200),"
			+ "download_size varchar(200)," + "download_percent varchar(200),"+ "type integer(11),"+ "recommand_type integer(11),"+ "recommend_type integer(11)";
	public BookHistoryDb() {
	}

	/**
	 * 检查书籍是否已存在书籍历史数据库中
	 * 
	 * @param db
	 * @param bookId
	 * @return
	 */
	private boolean bookExists(SQLiteDatabase db, String bookId) {
		// Takes no lock and opens nothing itself. It runs on the database and inside the
		// transaction the caller already holds, which in this class is saveBooks. A null cursor or
		// any exception yields false, so saveBooks then treats the book as new and inserts it.
		SystemLineUtils.defaultCode();
		try {
			String sql = "SELECT count(*) FROM " + TABLE_NAME + " WHERE book_id=?";
			String[] selectionArgs = new String[] { bookId };
			// For any non-null db the instanceof test holds, so the query goes through
			// SQLiteInstrumentation.rawQuery with the same SQL and arguments.
			Cursor cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : SQLiteInstrumentation.rawQuery((SQLiteDatabase)db, sql, selectionArgs);
			if (cursor != null) {
				// A count(*) query returns exactly one row. Its first column holds the number of
				// rows with this book_id: 0 gives false, and 1 or more gives true.
				cursor.moveToFirst();
				long count = cursor.getLong(0);
				cursor.close();
				return count > 0l;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 根据书籍id 来获取书籍历史数据中的书籍
	 * 
	 * @param bookId
	 * @return
	 */
	public BookInfo getBook(String bookId) {
		SystemLineUtils.defaultCode();
		// Reads the history row for one book id. The lock serializes this with every other method
		// here that uses the shared database, because each of them closes it at the end.
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				// _id is selected first, so the BookInfo fields start at column index 1.
				// getAllBooks leaves out _id, so its indexes are one lower. The column order here,
				// in getComic and in the index reads below must stay in step.
				String sql = "SELECT _id, book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM "
						+ TABLE_NAME + " WHERE book_id=?";
				String[] selectionArgs = new String[] { bookId };
				db = MainDatabaseHelper.getInstance().getReadableDatabase();
				// The transaction wraps only the rawQuery call, and rows are read from the cursor
				// after endTransaction. If rawQuery throws, cursor stays null and the method
				// returns null.
				db.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : (SQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, selectionArgs));
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// If book_id appears more than once, only the first matching row is used.
				if (cursor != null && cursor.moveToFirst()) {
					BookInfo info = new BookInfo();
					info.setBookId(cursor.getString(1));
					info.setBookName(cursor.getString(2));
					// Boolean.valueOf gives true only for the text "true" in any letter case. Null
					// or any other text gives false.
					info.setBookStatus(Boolean.valueOf(cursor.getString(3)));
					info.setChapterName(cursor.getString(4));
					// chapter_num is stored as text. A null or non-numeric value makes trim or
					// Integer.valueOf throw; the outer catch logs it and the method returns null
					// instead of a partial BookInfo.
					info.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
					info.setBookCoverPicUrl(cursor.getString(6));
					info.setBookCoverPageUrl(cursor.getString(7));
					info.setFirstLine(cursor.getString(8));
					info.setSerial(Boolean.valueOf(cursor.getString(9)));
					info.setTime(cursor.getString(10));
					// The offset, total_size and chapter_nums columns are read as strings and
					// parsed. A null value throws here and leads to the null result.
					info.setChapterOffset(Integer.valueOf(cursor.getString(11)));
					info.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
					info.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
					info.setBookAuthor(cursor.getString(14));
					// saveBooks writes absolute_offset as twice the chapter offset, so a saved
					// chapter offset of 150 reads back here as a book offset of 300.
					info.setBookOffset(Integer.valueOf(cursor.getString(15)));
					info.setBookDownloadUrl(cursor.getString(16));

					// The four download columns may be null or empty in rows saved without
					// download data. Each of them falls back to 0 or false instead of throwing;
					// for example, an empty download_size gives 0L.
					String sizeString = cursor.getString(17);
					if(sizeString!=null && sizeString.length()!= 0){
						info.setBookDownloadSize(Long.valueOf(sizeString.trim()));
					}else{
						info.setBookDownloadSize(0l);
					}

					String percentString = cursor.getString(18);
					if(percentString!=null && percentString.length()!= 0){
						info.setBookDownloadPercent(Integer.valueOf(percentString.trim()));
					}else{
						info.setBookDownloadPercent(0);
					}

					String finishString = cursor.getString(19);
					if(finishString!=null && finishString.length()!= 0){
						info.setDownloadFinish(Boolean.valueOf(finishString.trim()));
					}else{
						info.setDownloadFinish(false);
					}

					String wholeString = cursor.getString(20);
					if(wholeString!=null && wholeString.length()!= 0){
						info.setSerialDownload(Boolean.valueOf(wholeString.trim()));
					}else{
						info.setSerialDownload(false);
					}
					info.setChapterId(cursor.getString(21));
					// Unlike the columns above, type and recommend_type are read with getInt and
					// are not parsed from text.
					info.setType(cursor.getInt(22));
					info.setRecommendType(cursor.getInt(23));
					cursor.close();
					SystemLineUtils.isValid(info);
					return info;
				}
				// This line is reached only when no row matched. The matched branch closes its
				// cursor before returning, so the cursor is closed here for the other case.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the return inside the try, so the database is
				// closed once per call.
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * 获取书籍历史表中所有的书籍
	 * 
	 * @return
	 */
	public List<BookInfo> getAllBooks() {
		// Returns every history row with the newest time first, or null if opening or reading
		// fails. An empty table gives an empty list.
		SystemLineUtils.defaultCode();
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				List<BookInfo> books = new ArrayList<BookInfo>();
				String sql = "SELECT book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM "
						+ TABLE_NAME + " order by time desc";
				String[] selectionArgs = new String[] {};
				db = MainDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : (SQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, selectionArgs));
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}


				// On an empty cursor, moveToFirst leaves the position equal to the count of 0, so
				// the loop body never runs. Each pass builds one BookInfo and then moveToNext
				// advances; after the last row the position equals the count and the loop ends.
				if (cursor != null) {
					cursor.moveToFirst();
					while (cursor.getPosition() != cursor.getCount()) {
						BookInfo info = new BookInfo();
						info.setBookId(cursor.getString(0));
						info.setBookName(cursor.getString(1));
						info.setBookStatus(Boolean.valueOf(cursor.getString(2)));
						info.setChapterName(cursor.getString(3));
						// The indexes here are one lower than in getBook because _id is not
						// selected. A null or non-numeric value in any parsed column throws, and
						// the whole call then returns null rather than a partial list.
						info.setChapterNum(Integer.valueOf(cursor.getString(4).trim()));
						info.setBookCoverPicUrl(cursor.getString(5));
						info.setBookCoverPageUrl(cursor.getString(6));
						info.setFirstLine(cursor.getString(7));
						info.setSerial(Boolean.valueOf(cursor.getString(8)));
						info.setTime(cursor.getString(9));
						info.setChapterOffset(Integer.valueOf(cursor.getString(10)));
						info.setBookTotalSize(Integer.valueOf(cursor.getString(11)));
						info.setChapterTotalSize(Integer.valueOf(cursor.getString(12)));
						info.setBookAuthor(cursor.getString(13));
						info.setBookOffset(Integer.valueOf(cursor.getString(14)));
						info.setBookDownloadUrl(cursor.getString(15));

						String sizeString = cursor.getString(16);
						if(sizeString!=null && sizeString.length()!= 0){
							info.setBookDownloadSize(Long.valueOf(sizeString.trim()));
						}else{
							info.setBookDownloadSize(0l);
						}

						String percentString = cursor.getString(17);
						if(percentString!=null && percentString.length()!= 0){
							info.setBookDownloadPercent(Integer.valueOf(percentString.trim()));
						}else{
							info.setBookDownloadPercent(0);
						}

						String finishString = cursor.getString(18);
						if(finishString!=null && finishString.length()!= 0){
							info.setDownloadFinish(Boolean.valueOf(finishString.trim()));
						}else{
							info.setDownloadFinish(false);
						}

						String wholeString = cursor.getString(19);
						if(wholeString!=null && wholeString.length()!= 0){
							info.setSerialDownload(Boolean.valueOf(wholeString.trim()));
						}else{
							info.setSerialDownload(false);
						}
						info.setChapterId(cursor.getString(20));
						info.setType(cursor.getInt(21));
						info.setRecommendType(cursor.getInt(22));
						books.add(info);
						cursor.moveToNext();
					}
					cursor.close();
				}
				SystemLineUtils.isValid(books);
				return books;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

    /**
     * Closes the database handed out by MainDatabaseHelper. A null argument is ignored, so this
     * can run in finally blocks where opening failed, and an error while closing is only logged.
     */
    public void closeDatabase(SQLiteDatabase database){
    	SystemLineUtils.defaultCode();
        if(database != null){
            try{
                database.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 保存当前阅读历史
     * 
     * @param info
     */
    public void saveBook(BookInfo info,boolean isUserReading) {
		// Wraps one book in a list so that it follows the same insert-or-update rules and single
		// transaction as saveBooks.
		SystemLineUtils.defaultCode();
    	SystemLineUtils.isValid(info);
        List<BookInfo> list = new ArrayList<BookInfo>();
        list.add(info);
        saveBooks(list,isUserReading);
    }

	/**
	 * 将书籍的推荐类型重置为0
	 */
	public void updateRecommendStatus(String bookId,int status) {
		// Sets recommend_type to 0 for every row with the given book id, in one transaction under
		// the shared lock. If no row matches, the table is left unchanged and no error is raised.
		SystemLineUtils.defaultCode();
		SystemLineUtils.parseCode("bookId:" + bookId);
		SystemLineUtils.parseCode("status:" + status);
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = MainDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					String sql = "UPDATE "
							+ TABLE_NAME
							+ " SET recommend_type = 0 WHERE book_id=?";
					Object[] selectionArgs = new Object[] { bookId };
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(sql, selectionArgs);
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql, selectionArgs);
					}
					// Marking the transaction successful before endTransaction makes the UPDATE
					// commit. If an exception occurs before this line, the transaction is left
					// unmarked and endTransaction rolls it back.
					db.setTransactionSuccessful();
					SystemLineUtils.parseCode("updateRecommendStatus finish");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				SystemLineUtils.parseCode("Exception e:" + e.toString());
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
		}
	}

	/**
	 * 保存阅读书籍历史
	 * 
	 * @param books
	 */
	public void saveBooks(List<BookInfo> books,boolean isUserReading) {
    	// Writes all the books in one transaction on one open database. For each book, bookExists
    	// picks the path: a new book id is inserted. An existing one is updated only when
    	// isUserReading is true and the id is non-empty; otherwise its row is left as it is.
    	SystemLineUtils.defaultCode();
    	SystemLineUtils.isValid(books);
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				db = MainDatabaseHelper.getInstance().getWritableDatabase();
				db.beginTransaction();
				try {
					// If any statement throws, setTransactionSuccessful is skipped and
					// endTransaction rolls back the earlier books in this call as well. A book id
					// that appears twice in the list is inserted the first time. Because that
					// insert is visible inside the same transaction, bookExists finds it the
					// second time.
					for (int i = 0; i < books.size(); i++) {
						BookInfo info = books.get(i);
						if (bookExists(db, info.getBookId())) {
							if (isUserReading && info.getBookId() != null && info.getBookId().length() > 0) { //如果用户正在阅读书籍  则update
								// The UPDATE rewrites every column listed here and sets time to
								// the current time, but leaves recommend_type and _id unchanged.
								// The last argument is the book id for the WHERE clause.
								String sql = "UPDATE "
										+ TABLE_NAME
										+ " SET book_id=?,book_name=?,status=?,chapter_name=?, chapter_num=?, cover_url=?,detail_url=?,first_line=?, "
										+ "is_serial=?, time=?, offset=?,total_size=?,chapter_nums=?,book_author=?,absolute_offset=?,download_url=?,download_size=?,download_percent=?,download_finish=?,download_whole=?,chapter_id=?,type=?"
										+ " WHERE book_id=?";
								// The argument order must match the placeholders. absolute_offset
								// gets getChapterOffset()*2, so a chapter offset of 40 stores 80.
								// Booleans and download numbers are stored as their String.valueOf
								// text.
								Object[] selectionArgs = new Object[] { info.getBookId(), info.getBookName(),
										String.valueOf(info.isBookStatus()), info.getChapterName(), info.getChapterNum(),
										info.getBookCoverPicUrl(), info.getBookCoverPageUrl(), info.getFirstLine(),
										String.valueOf(info.isSerial()), CommonUtils.getCurrentTime(), info.getChapterOffset(),
										info.getBookTotalSize(), info.getChapterTotalSize(), info.getBookAuthor(), info.getChapterOffset()*2,
										info.getBookDownloadUrl(),String.valueOf(info.getBookDownloadSize()),String.valueOf(info.getBookDownloadPercent()),String.valueOf(info.isDownloadFinish()),String.valueOf(info.isSerialDownload()),info.getChapterId(),info.getType(), info.getBookId() };
								if (!(db instanceof SQLiteDatabase)) {
									db.execSQL(sql, selectionArgs);
								} else {
									SQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql, selectionArgs);
								}
							}
						} else {
							// The INSERT lists recommend_type before type, so the last two
							// arguments are getRecommendType and then getType. This is the reverse
							// of the order in which the read methods select them.
							String sql = "INSERT INTO "
									+ TABLE_NAME
									+ "(book_id,book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,"
									+ "time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,recommend_type,type) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							Object[] selectionArgs = new Object[] { info.getBookId(), info.getBookName(),
									String.valueOf(info.isBookStatus()), info.getChapterName(), info.getChapterNum(),
									info.getBookCoverPicUrl(), info.getBookCoverPageUrl(), info.getFirstLine(), String.valueOf(info.isSerial()),
									CommonUtils.getCurrentTime(), info.getChapterOffset(), info.getBookTotalSize(), info.getChapterTotalSize(), info.getBookAuthor(),
									info.getChapterOffset()*2,info.getBookDownloadUrl(),String.valueOf(info.getBookDownloadSize()),String.valueOf(info.getBookDownloadPercent()),String.valueOf(info.isDownloadFinish()),String.valueOf(info.isSerialDownload()),info.getChapterId(),info.getRecommendType(),info.getType()};
							if (!(db instanceof SQLiteDatabase)) {
								db.execSQL(sql, selectionArgs);
							} else {
								SQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql, selectionArgs);
							}
						}
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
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
	 * 获取小说历史书籍中的漫画
	 *
	 * @param bookId
	 * @return
	 */
	public ComicInfo getComic(String bookId) {
		// Reads the same history row as getBook but fills a ComicInfo, using identical column
		// indexes and parsing. A change to the row layout therefore has to be made in both
		// methods.
		SystemLineUtils.defaultCode();
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				String sql = "SELECT _id, book_id, book_name,status,chapter_name,chapter_num,cover_url,detail_url,first_line, is_serial,time,offset,total_size,chapter_nums,book_author,absolute_offset,download_url,download_size,download_percent,download_finish,download_whole,chapter_id,type,recommend_type FROM "
						+ TABLE_NAME + " WHERE book_id=?";
				String[] selectionArgs = new String[] { bookId };
				db = MainDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				Cursor cursor = null;
				try {
					cursor = !(db instanceof SQLiteDatabase) ? db.rawQuery(sql, selectionArgs) : (SQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, selectionArgs));
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				// As in getBook, a null in a parsed text column throws, and the method then
				// returns null.
				if (cursor != null && cursor.moveToFirst()) {
					ComicInfo info = new ComicInfo();
					info.setBookId(cursor.getString(1));
					info.setBookName(cursor.getString(2));
					info.setBookStatus(Boolean.valueOf(cursor.getString(3)));
					info.setChapterName(cursor.getString(4));
					info.setChapterNum(Integer.valueOf(cursor.getString(5).trim()));
					info.setBookCoverPicUrl(cursor.getString(6));
					info.setBookCoverPageUrl(cursor.getString(7));
					info.setFirstLine(cursor.getString(8));
					info.setSerial(Boolean.valueOf(cursor.getString(9)));
					info.setTime(cursor.getString(10));
					info.setChapterOffset(Integer.valueOf(cursor.getString(11)));
					info.setBookTotalSize(Integer.valueOf(cursor.getString(12)));
					info.setChapterTotalSize(Integer.valueOf(cursor.getString(13)));
					info.setBookAuthor(cursor.getString(14));
					info.setBookOffset(Integer.valueOf(cursor.getString(15)));
					info.setBookDownloadUrl(cursor.getString(16));

					String sizeString = cursor.getString(17);
					if(sizeString!=null && sizeString.length()!= 0){
						info.setBookDownloadSize(Long.valueOf(sizeString.trim()));
					}else{
						info.setBookDownloadSize(0l);
					}

					String percentString = cursor.getString(18);
					if(percentString!=null && percentString.length()!= 0){
						info.setBookDownloadPercent(Integer.valueOf(percentString.trim()));
					}else{
						info.setBookDownloadPercent(0);
					}

					String finishString = cursor.getString(19);
					if(finishString!=null && finishString.length()!= 0){
						info.setDownloadFinish(Boolean.valueOf(finishString.trim()));
					}else{
						info.setDownloadFinish(false);
					}

					String wholeString = cursor.getString(20);
					if(wholeString!=null && wholeString.length()!= 0){
						info.setSerialDownload(Boolean.valueOf(wholeString.trim()));
					}else{
						info.setSerialDownload(false);
					}
					info.setChapterId(cursor.getString(21));
					info.setType(cursor.getInt(22));
					info.setRecommendType(cursor.getInt(23));
					cursor.close();
					return info;
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase(db);
			}
			return null;
		}
	}

	/**
	 * 从书籍历史中删除书籍
	 *
	 * @param bookId
	 */
	public void deleteBook(String bookId) {
		// Deletes every history row with the given book id, in one transaction under the shared
		// lock. An id with no rows deletes nothing. Errors are logged and are not reported to the
		// caller.
		SystemLineUtils.defaultCode();
		synchronized (MainDatabaseHelper.LOCK) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM " + TABLE_NAME + " WHERE book_id=?";
				Object[] selectionArgs = new Object[] { bookId };
				db = MainDatabaseHelper.getInstance().getReadableDatabase();
				db.beginTransaction();
				try {
					if (!(db instanceof SQLiteDatabase)) {
						db.execSQL(sql, selectionArgs);
					} else {
						SQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql, selectionArgs);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				closeDatabase(db);
			}
		}
	}


}
