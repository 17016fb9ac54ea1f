/*
 * Keeps one row per book in the audio_book table of the main database, holding a chapter id and a
 * long progress value. Reads go through getAudioBookInfo. Saves go through saveInfo, which looks
 * the book up first and then updates or inserts the row. Each access holds MainDatabaseHelper.LOCK
 * and closes the cached connection when done, so the static getters reopen one on the next call.
 * Exceptions are swallowed, so a failed read returns null and a failed write leaves the table
 * unchanged.
 */
package com.tortemex.fread.commonlib.storage.audiobook;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.fread.commonlib.database.MainDatabaseHelper;
import com.tortemex.fread.commonlib.model.AudioBookCacheInfo;
import com.tortemex.fread.framework.utils.CloseUtils;

@Instrumented
public class AudioBookCacheDao {

    /**
     * Cached writable connection, reused only while still open; insertInfo and updateInfo close it
     * after each write.
     */
    private static SQLiteDatabase writableDb;

    /**
     * Returns the cached connection if it is open, otherwise fetches a new one from
     * MainDatabaseHelper, which is the usual path since each write closes it.
     */
    private static SQLiteDatabase getWritableDb() {
        if (writableDb == null || !writableDb.isOpen()) {
            writableDb = MainDatabaseHelper.getInstance().getWritableDatabase();
        }
        return writableDb;
    }

    /**
     * Returns null when no row matches, the cursor is null, no readable database is available, or
     * the query throws.
     */
    public static AudioBookCacheInfo getAudioBookInfo(String bookId) {
        synchronized (MainDatabaseHelper.LOCK) {
            AudioBookCacheInfo info = null;
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = getReadableDb();
                if (db == null)
                    return null;
                cursor = SQLiteInstrumentation.query(db, "audio_book", null, "book_id=?", new String[]{bookId}, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    CloseUtils.closeQuietly(cursor);
                    return info;
                }
                // Only the first row is read; further rows with the same book_id are ignored.
                if (cursor.moveToNext()) {
                    info = new AudioBookCacheInfo();
                    info.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    info.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    info.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
                }
                CloseUtils.closeQuietly(cursor);
            } catch (Exception e) {
                CloseUtils.closeQuietly(cursor);
            } finally {
                // This also closes the cached readableDb, which getReadableDb detects through
                // isOpen.
                if (db != null) {
                    db.close();
                }
            }

            return info;
        }
    }

    public static void saveAudioBookInfo(AudioBookCacheInfo info) {
        saveInfo(info);
    }

    private static SQLiteDatabase readableDb;

    private static SQLiteDatabase getReadableDb() {
        if (readableDb == null || !readableDb.isOpen()) {
            readableDb = MainDatabaseHelper.getInstance().getReadableDatabase();
        }
        return readableDb;
    }

    /**
     * Null input is ignored; the lookup and the write each take the lock separately, one after the
     * other.
     */
    private static void saveInfo(AudioBookCacheInfo info) {
        if (info == null) {
            return;
        }
        if (hasAudioBook(info.getBookId())) {
            updateInfo(info);
        } else {
            insertInfo(info);
        }
    }

    public static boolean hasAudioBook(String bookId) {
        AudioBookCacheInfo info = getAudioBookInfo(bookId);
        return info != null;
    }

    private static void insertInfo(AudioBookCacheInfo info) {
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            try {
                database = getWritableDb();
                database.beginTransaction();
                ContentValues values = toContentValues(info);
                SQLiteInstrumentation.insert(database, "audio_book", null, values);
                // endTransaction in the finally block commits only if this line was reached; an
                // exception before it rolls the insert back.
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    private static void updateInfo(AudioBookCacheInfo info) {
        synchronized (MainDatabaseHelper.LOCK) {
            SQLiteDatabase database = null;
            try {
                database = getWritableDb();
                database.beginTransaction();
                ContentValues values = toContentValues(info);
                // Matches on book_id, so every row with that id gets the same chapter and
                // progress.
                SQLiteInstrumentation.update(database, "audio_book", values, "book_id=?", new String[]{info.getBookId()});
                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
            }
        }
    }

    private static ContentValues toContentValues(AudioBookCacheInfo info) {
        ContentValues values = new ContentValues();
        values.put("book_id", info.getBookId());
        values.put("chapter_id", info.getChapterId());
        // Stored as a long, matching the getLong read in getAudioBookInfo.
        values.put("progress", info.getProgress());
        return values;
    }
}
