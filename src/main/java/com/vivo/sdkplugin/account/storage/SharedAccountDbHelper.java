/*
 * Opens one account database kept in a hidden directory on shared external storage. It hands the
 * database out only after checking that storage is mounted, that the directory exists with the
 * requested access, and that the accountinfo table has every expected column. Every entry point
 * synchronizes on one static lock. A helper whose database cannot be opened is closed and dropped,
 * so the next getHelper call builds a fresh one. A downgrade wipes every table and recreates
 * accountinfo; an upgrade changes nothing.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.unionsdk.Logger;

import java.io.File;

@Instrumented
public final class SharedAccountDbHelper extends SQLiteOpenHelper {
    /**
     * Guards the static instance and every database open, so getHelper, closeHelper and the two
     * database getters never interleave; Java monitors are reentrant, so closeHelper can run while
     * the lock is already held.
     */
    private static final Object lock = new Object();
    private static File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Built once at class load from the storage root read above; getHelper rebuilds only the
     * directory path on each call, so both must use the same .vivoAccountsdk name.
     */
    private static final String dbPath = externalStorageDir + File.separator + ".vivoAccountsdk" + File.separator + "sdkaccountinfo.db";
    private static SharedAccountDbHelper instance = null;
    private static boolean initialized = false;
    /**
     * Kept per instance and starting true, so each newly created helper checks the schema on its
     * first successful open; it ends false only after one full pass over the column list succeeds.
     */
    private boolean needsColumnCheck = true;

    private SharedAccountDbHelper(Context context) {
        // Passing an absolute path as the name makes the framework open the file at that location
        // rather than in the app's own database directory; version 4 decides whether onUpgrade or
        // onDowngrade runs.
        super(context, dbPath, null, 4);
    }

    /**
     * Returns null instead of throwing whenever the storage, directory or permission check fails,
     * so callers must check for null. requestWrite chooses which permission is tested: true needs
     * canWrite, false needs canRead, and the two are never tested together.
     */
    public static SharedAccountDbHelper getHelper(Context context, boolean requestWrite) {
        synchronized (lock) {
            if (!Environment.getExternalStorageState().equals("mounted")) {
                Logger.debug("AccountShareSqliteHelper", "getHelper, sdcard not mounted");
                return null;
            } else {
                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".vivoAccountsdk");
                boolean dirExits = true;
                // A missing directory means any cached helper points at a file that is gone, so
                // that helper is closed here, and a new one is built below once mkdirs succeeds.
                if (!dir.exists()) {
                    Logger.debug("AccountShareSqliteHelper", "getHelper, file not exist, try mk");
                    dirExits = dir.mkdirs();
                    if (instance != null) {
                        Logger.debug("AccountShareSqliteHelper", "getHelper, close helper");
                        closeHelper();
                    }
                }
                if (dirExits) {
                    boolean cannotWrite = requestWrite && !dir.canWrite();
                    boolean cannotRead = !requestWrite && !dir.canRead();
                    if (cannotWrite || cannotRead) {
                        Logger.debug("AccountShareSqliteHelper", "getHelper, request helper, but cant write or read, requestWrite=" + requestWrite);
                        return null;
                    } else {
                        // Created lazily, only after all checks pass; an existing instance is
                        // reused whatever requestWrite was on this call.
                        if (instance == null) {
                            Logger.debug("AccountShareSqliteHelper", "getHelper, new helper");
                            instance = new SharedAccountDbHelper(context);
                        }
                        return instance;
                    }
                }
                Logger.debug("AccountShareSqliteHelper", "getHelper, dirExits = false");
                return null;
            }
        }
    }

    /**
     * An exception from close still clears instance, so the next getHelper call always starts from
     * a fresh helper.
     */
    private static void closeHelper() {
        synchronized (lock) {
            try {
                if (instance != null) {
                    Logger.debug("AccountShareSqliteHelper", "helper close.");
                    instance.close();
                    instance = null;
                }
            } catch (Exception e) {
                Logger.warn("AccountShareSqliteHelper", "closeHelper error.");
                instance = null;
            }
        }
    }

    /**
     * An open failure is logged and the helper is discarded so the next getHelper call rebuilds
     * it; the caller gets null instead of the exception.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = super.getReadableDatabase();
            } catch (Exception e) {
                Logger.error("AccountShareSqliteHelper", "getReadableDatabase exception: ", e);
            }
            if (db == null) {
                closeHelper();
                Logger.warn("AccountShareSqliteHelper", "getReadableDatabase, db null");
                return null;
            } else {
                // Each name is tested in order. The flag is cleared after each column that passes
                // and set again on the first missing one, so the check repeats on every open until
                // one full pass succeeds. Example: if pwd is missing, the first eight columns
                // pass, pwd fails, the flag ends true and null is returned.
                if (needsColumnCheck) {
                    Logger.debug("AccountShareSqliteHelper", "getReadableDatabase, checkColumn");
                    try {
                        String[] column = { "name", "openid", "vivoToken", "id", "pacakgefrom", "visitor", "uuid", "time", "pwd" };
                        for (String item : column) {
                            if (!columnExists(db, "accountinfo", item)) {
                                Logger.warn("AccountShareSqliteHelper", "column not exist = " + item);
                                needsColumnCheck = true;
                                // a table missing a column is not handed out
                                return null;
                            }
                            needsColumnCheck = false;
                        }
                    } catch (Exception e) {
                        Logger.warn("AccountShareSqliteHelper", "check table and column error." + e);
                    }
                }
            }
            return db;
        }
    }

    /**
     * Handles failures the same way as getReadableDatabase, checks the same column list and
     * returns null for an incomplete table in the same way; only the open call and one log level
     * differ.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase();
            } catch (Exception e) {
                Logger.error("AccountShareSqliteHelper", "getWritableDatabase exception: ", e);
            }
            if (db == null) {
                Logger.debug("AccountShareSqliteHelper", "getWritableDatabase, db null.");
                closeHelper();
                return null;
            } else if (needsColumnCheck) {
                Logger.debug("AccountShareSqliteHelper", "getWritableDatabase, checkColumn");
                try {
                    String[] column = { "name", "openid", "vivoToken", "id", "pacakgefrom", "visitor", "uuid", "time", "pwd" };
                    for (String item : column) {
                        if (!columnExists(db, "accountinfo", item)) {
                            Logger.info("AccountShareSqliteHelper", "column not exist = " + item);
                            needsColumnCheck = true;
                            // a table missing a column is not handed out
                            return null;
                        }
                        needsColumnCheck = false;
                    }
                } catch (Exception e) {
                    Logger.warn("AccountShareSqliteHelper", "check table and column error." + e);
                }
            }
            return db;
        }
    }

    /**
     * Runs only when the file has no schema yet, from within the framework's open call. The column
     * order here differs from the list checked on open, which tests only that each column is
     * present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("AccountShareSqliteHelper", "------onCreate() enter--------");
        // db is declared as SQLiteDatabase, so for any non-null db the statement goes through
        // SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS accountinfo (_id INTEGER PRIMARY KEY, name TEXT, vivoToken TEXT, uuid TEXT, visitor TEXT, id TEXT, pacakgefrom TEXT, openid TEXT, pwd TEXT, time TEXT );");
        } else {
            com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS accountinfo (_id INTEGER PRIMARY KEY, name TEXT, vivoToken TEXT, uuid TEXT, visitor TEXT, id TEXT, pacakgefrom TEXT, openid TEXT, pwd TEXT, time TEXT );");
        }

    }

    /**
     * Only logs. A file from a lower version keeps its existing table, and any missing columns are
     * then caught by the column check in the database getters, which return null.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        Logger.debug("AccountShareSqliteHelper", "onUpgrade->oldVersion: " + oldVersion
                + ",newVersion: " + newVersion);
    }

    /**
     * A file whose version is above 4 is wiped and rebuilt, losing every stored account.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
        Logger.debug("AccountShareSqliteHelper", "onDowngrade->oldVersion: " + oldVersion
                + ",newVersion: " + newVersion);
        dropAllTables(db);
    }

    /**
     * Drops every table listed in sqlite_master except android_metadata, then recreates
     * accountinfo, inside one transaction that is marked successful only after onCreate runs.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            Cursor cursor = null;
            String[] columns = { "name" };
            if (!(db instanceof SQLiteDatabase)) {
                cursor = db.query("sqlite_master", columns, "type=?", new String[] { "table" }, null, null, null);
            } else {
                cursor = com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.query((SQLiteDatabase) db, "sqlite_master", columns, "type=?", new String[] { "table" }, null, null, null);
            }
            try {
                // Errors while listing or dropping tables are only printed, so the cursor is still
                // closed and onCreate still runs after them.
                while (null != cursor && cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (!"android_metadata".equals(name)) {
                        String sql = "DROP TABLE IF EXISTS " + name;
                        if (!(db instanceof SQLiteDatabase)) {
                            db.execSQL(sql);
                        } else {
                            com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            onCreate(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // This runs when the block above fails: accountinfo alone is dropped by name and
            // recreated, and the transaction is still marked successful.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS accountinfo");
            } else {
                com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS accountinfo");
            }
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Checks the table's CREATE statement in sqlite_master with a LIKE substring match, not the
     * real column list. Example: for id, the pattern %id% also matches _id, openid and uuid, so id
     * passes whenever the table exists.
     */
    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // a failing query leaves the column counted as existing
        boolean exists = true;
        Cursor cursor = null;
        try {
            String[] args = new String[] { tableName, "%" + columnName + "%" };
            cursor = !(db instanceof SQLiteDatabase)
                    ? db.rawQuery("select * from sqlite_master  where name = ? and sql like ?", args)
                    : SQLiteInstrumentation.rawQuery((SQLiteDatabase) db,
                    "select * from sqlite_master  where name = ? and sql like ?", args);
            // No matching row means either the table or the column text is absent, and both cases
            // are reported as a missing column.
            if (cursor == null || !cursor.moveToFirst()) {
                exists = false;
            }
        } catch (Exception e) {
            Logger.error("AccountShareSqliteHelper", "checkColumnExists..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.info("AccountShareSqliteHelper", "checkColumnExists..." + columnName + ":" + exists);
        return exists;
    }

}
