/*
 * Wraps SQLiteDatabase calls. Each wrapper reports the class and operation to MetaDispatchThread
 * with startMetaMethodWithFlag and flag 0, makes the real call on the given database, then calls
 * startMetaMethod with the same names and returns the real result unchanged. Exceptions such as
 * SQLException propagate before the second call. Cursors go back to the caller, who owns and
 * closes them.
 */
package com.welvilio.agent.android.instrumentation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.core.MetaDispatchThread;

/**
 * SQLiteDatabase calls made through the agent: each is traced as a method call (MetaDispatchThread)
 * around the real call.
 */
public class SQLiteInstrumentation {
    /**
     * Slash-separated class name used in every trace of this wrapper.
     */
    private static final String CLASS = "android/database/sqlite/SQLiteDatabase";

    public static void execSQL(SQLiteDatabase db, String sql) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "execSQL", 0);
        db.execSQL(sql);
        MetaDispatchThread.startMetaMethod(CLASS, "execSQL");
    }

    /**
     * Shares the name "execSQL" with the plain form, so traces do not show whether bind arguments
     * were used.
     */
    public static void execSQL(SQLiteDatabase db, String sql, Object[] bindArgs) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "execSQL", 0);
        db.execSQL(sql, bindArgs);
        MetaDispatchThread.startMetaMethod(CLASS, "execSQL");
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "rawQuery", 0);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        MetaDispatchThread.startMetaMethod(CLASS, "rawQuery");
        return cursor;
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy) {
        // Delegates with a null limit, the same as SQLiteDatabase's overload without one, so the
        // query is traced once.
        return query(db, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public static Cursor query(SQLiteDatabase db, String table, String[] columns, String selection, String[] selectionArgs,
                               String groupBy, String having, String orderBy, String limit) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "query", 0);
        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        MetaDispatchThread.startMetaMethod(CLASS, "query");
        return cursor;
    }

    public static long insert(SQLiteDatabase db, String table, String nullColumnHack, ContentValues values) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "insert", 0);
        // The row id, or -1 when the insert failed, is passed through as SQLiteDatabase gives it.
        long id = db.insert(table, nullColumnHack, values);
        MetaDispatchThread.startMetaMethod(CLASS, "insert");
        return id;
    }

    public static int update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "update", 0);
        // The count of affected rows comes straight from the database; 0 means nothing matched.
        int rows = db.update(table, values, whereClause, whereArgs);
        MetaDispatchThread.startMetaMethod(CLASS, "update");
        return rows;
    }

    public static int delete(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "delete", 0);
        // The affected row count is returned from the database unchanged.
        int rows = db.delete(table, whereClause, whereArgs);
        MetaDispatchThread.startMetaMethod(CLASS, "delete");
        return rows;
    }
}
