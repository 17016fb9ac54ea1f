/*
 * Stores track events in one SQLite table, trackevent, through a single lazily built helper that
 * all the static methods share. Rows filled by TrackEvent.addToDatabase go in through insertEvent.
 * queryEvents reads up to 500 rows at or before a cutoff, newest first, into three lists by event
 * type, and returns a timestamp that deleteEvents can take as its upper bound to remove a type's
 * rows. deleteOverdueEvents trims rows older than a given age. Most failures are printed rather
 * than thrown.
 */
package com.vivo.unionsdk.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.unionsdk.Logger;

import java.util.ArrayList;

@Instrumented
public final class TrackEventDbHelper extends SQLiteOpenHelper {
    /**
     * Shared by every static method and built on the first getHelper call, from whatever context
     * that call passes.
     */
    private static TrackEventDbHelper sInstance;

    private TrackEventDbHelper(Context context) {
        // Schema version 1; onUpgrade does nothing and onDowngrade rebuilds the table.
        super(context, "trackevents.db", null, 1);
    }

    /**
     * Returns the new row id, -1 if SQLite reports the insert failed, or 0 when opening the
     * database or inserting throws.
     */
    static long insertEvent(Context context, ContentValues contentValues) {
        try {
            SQLiteDatabase writableDatabase = getHelper(context).getWritableDatabase();
            if (!(writableDatabase instanceof SQLiteDatabase)) {
                return writableDatabase.insert("trackevent", "", contentValues);
            }
            return SQLiteInstrumentation.insert(writableDatabase, "trackevent", "", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * arrayList gets type 1 values (AccountEvent), arrayList2 type 2 (AppTypeOpenIdEvent) and
     * arrayList3 type 0 (AppTypeEvent). Rows of any other type are read but not collected.
     */
    static long queryEvents(Context context, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, long now) {
        SQLiteDatabase readableDatabase = getHelper(context).getReadableDatabase();
        Cursor cursor = null;
        // Stays 0 when no row matches, or when the query throws before the first row is read.
        long mMaxSysTime = 0;
        try {
            String[] strArr = new String[]{String.valueOf(now)};
            // Newest first and capped at 500, so with 700 eligible rows only the 500 newest are
            // read and the older 200 are left for a later call.
            cursor = !(readableDatabase instanceof SQLiteDatabase) ? readableDatabase.query("trackevent", null, "event_systime <= ? ", strArr, null, null, "event_systime DESC ", "500") : SQLiteInstrumentation.query(readableDatabase, "trackevent", null, "event_systime <= ? ", strArr, null, null, "event_systime DESC ", "500");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int i = cursor.getInt(cursor.getColumnIndex("event_type"));
                    // Overwritten on each row, so the value returned is the timestamp of the last
                    // row read. With DESC order that is the oldest in the batch, e.g. rows at 900,
                    // 800 and 700 return 700.
                    mMaxSysTime = cursor.getLong(cursor.getColumnIndex("event_systime"));
                    String string = cursor.getString(cursor.getColumnIndex("event_value"));
                    if (i == 1) {
                        arrayList.add(string);
                    } else if (i == 2) {
                        arrayList2.add(string);
                    } else if (i == 0) {
                        arrayList3.add(string);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            // Reached only for non-Exception throwables, which are rethrown once the cursor is
            // closed.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return mMaxSysTime;
    }

    /**
     * Both the synchronized method and the inner block lock on the class, so only one helper is
     * ever built.
     */
    private static synchronized TrackEventDbHelper getHelper(Context context) {
        TrackEventDbHelper trackEventDbHelper;
        synchronized (TrackEventDbHelper.class) {
            if (sInstance == null) {
                sInstance = new TrackEventDbHelper(context);
            }
            trackEventDbHelper = sInstance;
        }
        return trackEventDbHelper;
    }

    /**
     * Deletes rows of one event type whose event_systime lies between mMinSysTime and mMaxSysTime
     * inclusive.
     */
    static void deleteEvents(Context context, int eventType, long mMaxSysTime, long mMinSysTime) {
        try {
            SQLiteDatabase writableDatabase = getHelper(context).getWritableDatabase();
            // The order must match the placeholders: max, then min, then type. Swapped bounds,
            // e.g. max 100 and min 200, match nothing.
            String[] whereArgs = new String[]{String.valueOf(mMaxSysTime), String.valueOf(mMinSysTime), String.valueOf(eventType)};
            Logger.debug("TrackManager", "deleteEvents count = " + (!(writableDatabase instanceof SQLiteDatabase) ? writableDatabase.delete("trackevent", "event_systime <= ? AND event_systime >= ? AND event_type = ? ", whereArgs) : SQLiteInstrumentation.delete(writableDatabase, "trackevent", "event_systime <= ? AND event_systime >= ? AND event_type = ? ", whereArgs)) + ", eventType = " + eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes rows older than yearInMillis before now; e.g. with now at 10000 and yearInMillis at
     * 3000, rows with event_systime below 7000 go.
     */
    static void deleteOverdueEvents(Context context, long yearInMillis) {
        long currentTimeMillis = System.currentTimeMillis() - yearInMillis;
        // Skipped when the age reaches or passes the current time, since the cutoff would then be
        // zero or negative.
        if (currentTimeMillis > 0) {
            try {
                Logger.debug("TrackEventDbHelper", "deleteOverdueEvents, overdue = " + yearInMillis);
                SQLiteDatabase writableDatabase = getHelper(context).getWritableDatabase();
                String[] whereArgs = new String[]{String.valueOf(currentTimeMillis)};
                Logger.debug("TrackManager", "deleteOverdueEvents count = " + (!(writableDatabase instanceof SQLiteDatabase) ? writableDatabase.delete("trackevent", "event_systime < ? ", whereArgs) : SQLiteInstrumentation.delete(writableDatabase, "trackevent", "event_systime < ? ", whereArgs)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No migration runs on upgrade, so the existing table and its rows are kept.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        Logger.debug("TrackEventDbHelper", "onCreate--");
        if (!(sQLiteDatabase instanceof SQLiteDatabase)) {
            // IF NOT EXISTS lets onDowngrade call this even if dropping the table failed.
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS trackevent (_id INTEGER PRIMARY KEY,event_value TEXT, event_systime LONG, event_type INTEGER );");
        } else {
            SQLiteInstrumentation.execSQL(sQLiteDatabase, "CREATE TABLE IF NOT EXISTS trackevent (_id INTEGER PRIMARY KEY,event_value TEXT, event_systime LONG, event_type INTEGER );");
        }
    }

    // Drops every table and recreates the schema
    @Override
    public final void onDowngrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // All the drops and the re-creation share one transaction, which commits only if
        // setTransactionSuccessful is reached.
        sQLiteDatabase.beginTransaction();
        try {
            String[] columns = new String[]{"name"};
            String[] selectionArgs = new String[]{"table"};
            // Lists every table name from sqlite_master.
            Cursor query = !(sQLiteDatabase instanceof SQLiteDatabase) ? sQLiteDatabase.query("sqlite_master", columns, "type=?", selectionArgs, null, null, null) : SQLiteInstrumentation.query(sQLiteDatabase, "sqlite_master", columns, "type=?", selectionArgs, null, null, null);
            try {
                while (query != null && query.moveToNext()) {
                    String string = query.getString(0);
                    // android_metadata is kept because Android keeps its own locale table there.
                    if (!"android_metadata".equals(string)) {
                        string = "DROP TABLE IF EXISTS " + string;
                        if (!(sQLiteDatabase instanceof SQLiteDatabase)) {
                            sQLiteDatabase.execSQL(string);
                        } else {
                            SQLiteInstrumentation.execSQL(sQLiteDatabase, string);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while dropping is printed, and the schema is still recreated below.
                e.printStackTrace();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
            onCreate(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e2) {
            // If anything outside the drop loop throws, only trackevent is dropped and recreated
            // before committing.
            if (!(sQLiteDatabase instanceof SQLiteDatabase)) {
                sQLiteDatabase.execSQL("DROP TABLE IF EXISTS trackevent");
            } else {
                SQLiteInstrumentation.execSQL(sQLiteDatabase, "DROP TABLE IF EXISTS trackevent");
            }
            onCreate(sQLiteDatabase);
            sQLiteDatabase.setTransactionSuccessful();
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }
}
