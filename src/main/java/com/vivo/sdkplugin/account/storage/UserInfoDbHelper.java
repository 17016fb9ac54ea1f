/*
 * Opens a per-app database of user records, unionuserinfo.db in the app's own database directory,
 * through one lazily created shared helper. Creation builds the userinfo table. An upgrade does
 * nothing, and a downgrade drops every table and rebuilds userinfo in a single transaction.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.unionsdk.Logger;

@Instrumented
public final class UserInfoDbHelper extends SQLiteOpenHelper {

    private static UserInfoDbHelper instance;

    private UserInfoDbHelper(Context context) {
        // A plain file name places the database in the app's private database directory. With
        // version 1, an existing file can only be at this version or newer, so only onCreate or
        // onDowngrade can run.
        super(context, "unionuserinfo.db", null, 1);
    }

    /**
     * Synchronized on the class, so concurrent first calls still produce one helper; the Context
     * from the first call is the one kept, and later contexts are ignored.
     */
    public synchronized static UserInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDbHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("AccountSqliteHelper", "create databses table");
        // db is declared as SQLiteDatabase, so for any non-null db the statement goes through
        // SQLiteInstrumentation.execSQL.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY, openid TEXT, uuid TEXT, name TEXT, vivoToken TEXT, id TEXT, pwd TEXT, nick TEXT, pacakgefrom TEXT, visitor TEXT, time TEXT, phonenum TEXT, email TEXT, sk TEXT, questions TEXT, parentopenid TEXT);");
        } else {
            com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "CREATE TABLE IF NOT EXISTS userinfo (_id INTEGER PRIMARY KEY, openid TEXT, uuid TEXT, name TEXT, vivoToken TEXT, id TEXT, pwd TEXT, nick TEXT, pacakgefrom TEXT, visitor TEXT, time TEXT, phonenum TEXT, email TEXT, sk TEXT, questions TEXT, parentopenid TEXT);");
        }

    }

    /**
     * Left empty; at version 1 no existing file can be older, so this is not called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Every table except android_metadata is dropped, userinfo is recreated, and the transaction
     * commits, so all existing user rows are lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
                // Drop errors are only printed, so the cursor is still closed and userinfo is
                // still recreated below.
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            onCreate(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // If listing tables or recreating them failed, this falls back to dropping userinfo by
            // name and creating it again.
            if (!(db instanceof SQLiteDatabase)) {
                db.execSQL("DROP TABLE IF EXISTS userinfo");
            } else {
                com.welvilio.agent.android.instrumentation.SQLiteInstrumentation.execSQL((SQLiteDatabase) db, "DROP TABLE IF EXISTS userinfo");
            }
            onCreate(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
}
