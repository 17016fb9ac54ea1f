/*
 * One instance owns one open, writable database from construction onward. Every public call first
 * resolves its table through table(), which creates the table the first time this instance sees
 * the class. Entities go out through values() and come back through query(), both by reflection
 * over columns(). All public methods lock the instance, so db and checkedTables are used by one
 * thread at a time.
 */
package com.tortemex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tortemex.analytics.db.annotations.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small ORM over SQLite in the manner of afinal's FinalDb. Each entity class is one table, named
 * after the class with its dots as underscores; each field that is neither static nor
 * {@link Transient} is a column, and the int field "id" is the autoincrement key. Tables are made
 * on first use. Where clauses are the callers' own SQL; values that this class adds are bound as
 * parameters.
 */
public class FyFinalDb {

    private static final String TAG = "FyFinalDb";

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;
    /**
     * Tables this instance has already created or confirmed. A table dropped by other means stays
     * listed, so this instance would not recreate it.
     */
    private final Set<String> checkedTables = new HashSet<String>();

    private FyFinalDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
        this.debug = debug;
        // onCreate is empty because tables are made lazily by table(). getWritableDatabase opens,
        // creates or upgrades the file right away, so the constructor does disk work.
        this.db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrades are left entirely to the listener. With a null listener a version bump
                // changes nothing, and existing tables keep their old columns.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    public static FyFinalDb create(Context context, String dbName, boolean debug, int dbVersion, DbUpdateListener listener) {
        // The application context keeps the helper from holding on to a shorter-lived context such
        // as an activity.
        return new FyFinalDb(context.getApplicationContext(), dbName, debug, dbVersion, listener);
    }

    public synchronized void save(Object entity) {
        // insertOrThrow throws on failure instead of returning -1. Because id is left out of the
        // values, SQLite picks the next key, and the entity's own id field is not changed.
        db.insertOrThrow(table(entity.getClass()), null, values(entity));
    }

    public synchronized void update(Object entity, String strWhere) {
        // Every non-id column is written, so fields that are null overwrite stored values with
        // NULL. The where text is used as given, and a null where updates every row.
        db.update(table(entity.getClass()), values(entity), strWhere, null);
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        // The id is bound as a parameter, and String.valueOf turns a null id into the text "null".
        db.delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
        db.delete(table(clazz), strWhere, null);
    }

    /**
     * Deletes the rows from position count (0 first, in id order) up to position max.
     */
    public synchronized void deleteByLimit(Class<?> clazz, int count, int max) {
        String table = table(clazz);
        // Example: count 10 and max 30 give LIMIT 20 OFFSET 10, which removes the 11th through
        // 30th rows in id order. If max is below count the limit is negative, which SQLite treats
        // as no limit, so every row from the offset onward goes.
        exec("DELETE FROM " + table + " WHERE id IN (SELECT id FROM " + table + " ORDER BY id LIMIT ? OFFSET ?)",
                max - count, count);
    }

    public synchronized <T> T findById(Object id, Class<T> clazz) {
        // Returns null when no row has this id.
        List<T> list = query(clazz, "SELECT * FROM " + table(clazz) + " WHERE id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere);
    }

    /**
     * The rows from position count (0 first, in id order) up to position max.
     */
    public synchronized <T> List<T> findAllByLimit(Class<T> clazz, int count, int max) {
        // Uses the same window as deleteByLimit: count 0 and max 50 return the first 50 rows by
        // id.
        return query(clazz, "SELECT * FROM " + table(clazz) + " ORDER BY id LIMIT ? OFFSET ?",
                String.valueOf(max - count), String.valueOf(count));
    }

    public synchronized int getRowCount(Class<?> clazz) {
        // Counts the rows with SELECT COUNT(*), and the result is cast down to int.
        return (int) DatabaseUtils.queryNumEntries(db, table(clazz));
    }

    public synchronized void dropTable(Class<?> clazz) {
        // Uses tableName rather than table(), so a table is not created just to be dropped.
        // Removing the name from checkedTables lets the next use create the table again.
        String table = tableName(clazz);
        exec("DROP TABLE IF EXISTS " + table);
        checkedTables.remove(table);
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    /**
     * The entity's table, made if this instance has not seen it yet.
     */
    private String table(Class<?> clazz) {
        String table = tableName(clazz);
        // add returns false for a name already in the set, so the CREATE runs at most once per
        // table for each instance.
        if (checkedTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(clazz)) {
                if (!isId(field)) {
                    // int, Integer, long and Long fields become INTEGER columns, and every other
                    // field becomes TEXT. id is skipped here because it is already declared as the
                    // key.
                    sql.append(", ").append(field.getName()).append(isInteger(field) ? " INTEGER" : " TEXT");
                }
            }
            exec(sql.append(")").toString());
        }
        return table;
    }

    private void exec(String sql, Object... args) {
        if (debug) {
            Log.d(TAG, sql);
        }
        db.execSQL(sql, args);
    }

    /**
     * The stored fields of the class: neither static nor transient.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // getDeclaredFields lists only the class's own fields, so fields inherited from a
        // superclass are neither created nor stored.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.isAnnotationPresent(Transient.class)) {
                // This lets values() and query() read and write private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isId(Field field) {
        return "id".equals(field.getName());
    }

    private static boolean isInteger(Field field) {
        Class<?> type = field.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (isId(field)) {
                    continue;
                } else if (value == null) {
                    values.putNull(field.getName());
                } else if (isInteger(field)) {
                    // Both int and long values go through Number.longValue, so every INTEGER
                    // column is stored as a long.
                    values.put(field.getName(), ((Number) value).longValue());
                } else {
                    // Any other type is stored through toString. On the way back, query sets only
                    // String fields among these.
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private <T> List<T> query(Class<T> clazz, String sql, String... args) {
        if (debug) {
            Log.d(TAG, sql);
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                // Each row needs a no-argument constructor. A reflection failure is rethrown as
                // IllegalStateException after the cursor is closed.
                T entity = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // A field with no column, such as one added after the table was made, or a
                    // column holding NULL leaves the field at its default.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else if (type == String.class) {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
