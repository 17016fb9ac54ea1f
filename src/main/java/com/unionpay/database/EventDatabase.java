/*
 * Keeps analytics records (sessions, activities, app events and error reports) in one SQLite file
 * under the app's files directory, behind a lazily created singleton. open() and close() share a
 * static reference count: the first open creates or resets the schema, and the last close shuts
 * the connection. The query and write methods use the static database handle, so open() must come
 * first. Writes go through executeWrite inside a transaction, and most column values are
 * FieldCodec strings that readers decode and parse back into ReportModels objects. The open, close
 * and data methods all synchronize on the single instance.
 */
package com.unionpay.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared by every caller through getInstance, and the connection state is static, so one
 * connection serves the whole process.
 */
@Instrumented
final class EventDatabase extends DataStore {
	/**
	 * Operation codes for executeWrite's switch. Any other value runs no statement but still
	 * commits the empty transaction and returns 0.
	 */
	private final int MODE_INSERT = 0x01;
	private final int MODE_UPDATE = 0x02;
	private final int MODE_DELETE = 0x03;

	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully built instance that
	 * another thread published.
	 */
	private static volatile EventDatabase instance = null;

	/**
	 * Counts open() calls not yet matched by close(). It is 0 whenever database is null.
	 */
	private static int refCount = 0;
	/**
	 * Null while closed. openDatabase sets it and releaseDatabase clears it.
	 */
	private static SQLiteDatabase database = null;

	/** 私有构造函数 **/
	private EventDatabase () {
	}

	/** 静态工厂方法 **/
	static EventDatabase getInstance () {
		// The first check avoids locking once the instance exists. The second, under the class
		// lock, stops two racing threads from each building one.
		if (null == instance) {
			synchronized (EventDatabase.class) {
				if (null == instance) {
					instance = new EventDatabase();
				}
			}
		}

		return instance;
	}

	/**
	 * Opens the connection on first use or adds one more user otherwise. With no application
	 * context it does nothing and leaves the count unchanged. Any failure is swallowed and printed
	 * only in debug mode.
	 */
	private synchronized void openDatabase () {
		try {
			if (AppContext.context != null) {
				if (null == database) {
					File file = new File(AppContext.context.getFilesDir(), "UPtcagent.db");
					// Captured before openOrCreateDatabase, because that call creates the file and
					// would hide whether the schema still has to be built.
					boolean fileExists = file.exists();
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					database = SQLiteDatabase.openOrCreateDatabase(file, null);
					database.setLockingEnabled(true);

					// An oversized file is reset by dropping and recreating all four tables,
					// discarding stored records. A 8,100,000-byte file passes both limits and is
					// reset. A 7,000,000-byte file passes only the first, so it is kept.
					if (file.length() > 6144000L && file.length() > 8089600L) {
						dropTables();
						createTables();
					}

					// Caps further growth in bytes. SQLite rounds the cap to a page multiple, and
					// a write that would pass it fails inside executeWrite, which logs the
					// failure.
					database.setMaximumSize(8192000L);
					// Set rather than incremented, because this is the first user of a fresh
					// connection.
					refCount = 1;

					// A new file gets the schema. An existing file stamped below version 6 is
					// rebuilt. A file just reset above already carries version 6, so it is left
					// alone here.
					if (!fileExists) {
						createTables();
					} else {
						if (6 > database.getVersion()) {
							dropTables();
							createTables();
						}
					}
				} else {
					// Already open, so this caller only adds to the count and the later close()
					// releases it.
					refCount++;
				}
			}
		} catch(Throwable e) {
			if (DebugConfig.enabled) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stamps schema version 6, the value openDatabase checks. Each drop uses IF EXISTS, so missing
	 * tables are not an error.
	 */
	private static void dropTables () {
		database.setVersion(6);

		SessionTable.dropTable(database);
		ActivityTable.dropTable(database);
		AppEventTable.dropTable(database);
		ErrorReportTable.dropTable(database);
	}

	/**
	 * Uses plain CREATE TABLE, so it throws if a table already exists. openDatabase calls it only
	 * for a new file or right after dropTables.
	 */
	private static void createTables () {
		database.setVersion(6);

		SessionTable.createTable(database);
		ActivityTable.createTable(database);
		AppEventTable.createTable(database);
		ErrorReportTable.createTable(database);
	}

	/**
	 * Clamping at zero means extra close() calls cannot push the count negative. Two opens then
	 * two closes give 1 and then 0, which closes the connection; a third close leaves 0.
	 */
	private synchronized void releaseDatabase () {
		refCount--;
		refCount = Math.max(0, refCount);
		if (0 == refCount && null != database) {
			database.close();
			database = null;
		}
	}

	/**
	 * Session table schema. The order of columns fixes the cursor indexes querySessions reads: 1
	 * id, 2 start, 3 duration, 4 launch flag, 5 interval, 6 connected.
	 */
	@Instrumented
	static final class SessionTable implements BaseColumns {
		static final String TABLE_NAME = "session";

		static final String ID = "session_id";
		static final String START_TIME = "start_time";
		static final String DURATION = "duration";
		static final String IS_LAUNCH = "is_launch";
		static final String INTERVAL = "interval";
		static final String IS_CONNECTED = "is_connected";

		static final String[] columns = new String[] { _ID, ID, START_TIME, DURATION, IS_LAUNCH, INTERVAL, IS_CONNECTED };

		static final void createTable (final SQLiteDatabase db) {
			final StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME);
			sql.append(" (").append(_ID).append(" INTEGER PRIMARY KEY autoincrement,");
			sql.append(ID).append(" TEXT,");
			sql.append(START_TIME).append(" LONG,");
			sql.append(DURATION).append(" INTEGER,");
			sql.append(IS_LAUNCH).append(" INTEGER,");
			sql.append(INTERVAL).append(" LONG, ");
			sql.append(IS_CONNECTED).append(" INTEGER");
			sql.append(")");

			// db is declared as SQLiteDatabase, so for any non-null db the instrumented branch
			// runs. The same pattern appears in each statement below.
			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql.toString());
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql.toString());
			}
		}

		static final void dropTable (final SQLiteDatabase db) {
			final String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
			}
		}
	}

	/**
	 * Activity table schema. queryActivities reads indexes 1 name, 2 start time, 3 duration and 5
	 * refer from this column order.
	 */
	@Instrumented
	static final class ActivityTable implements BaseColumns {
		static final String TABLE_NAME = "activity";

		static final String NAME = "name";
		static final String START_TIME = "start_time";
		static final String DURATION = "duration";
		static final String SESSION_ID = "session_id";
		static final String REFER = "refer";
		static final String REALTIME = "realtime";

		static final String[] columns = new String[] { _ID, NAME, START_TIME, DURATION, SESSION_ID, REFER, REALTIME };

		static final void createTable (final SQLiteDatabase db) {
			final StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME);
			sql.append(" (").append(_ID).append(" INTEGER PRIMARY KEY autoincrement,");
			sql.append(NAME).append(" TEXT,");
			sql.append(START_TIME).append(" LONG,");
			sql.append(DURATION).append(" INTEGER,");
			sql.append(SESSION_ID).append(" TEXT,");
			sql.append(REFER).append(" TEXT,");
			sql.append(REALTIME).append(" LONG");
			sql.append(")");

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql.toString());
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql.toString());
			}
		}

		static final void dropTable (final SQLiteDatabase db) {
			final String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
			}
		}
	}

	/**
	 * App event table. paramap holds a BLOB in the layout that deserialize reads.
	 */
	@Instrumented
	static final class AppEventTable implements BaseColumns {
		static final String TABLE_NAME = "app_event";

		static final String ID = "event_id";
		static final String LABEL = "event_label";
		static final String SESSION = "session_id";
		static final String OCCURTIME = "occurtime";
		static final String PARAMAP = "paramap";

		static final String[] columns = new String[] {_ID, ID, LABEL, SESSION, OCCURTIME, PARAMAP};

		static final void createTable (final SQLiteDatabase db) {
			final StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME);
			sql.append(" (").append(_ID).append(" INTEGER PRIMARY KEY autoincrement,");
			sql.append(ID).append(" TEXT,");
			sql.append(LABEL).append(" TEXT,");
			sql.append(SESSION).append(" TEXT,");
			sql.append(OCCURTIME).append(" LONG,");
			sql.append(PARAMAP).append(" BLOB");
			sql.append(")");

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql.toString());
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql.toString());
			}
		}

		static final void dropTable (final SQLiteDatabase db) {
			final String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
			}
		}
	}

	/**
	 * Error table. message holds raw UTF-8 bytes, not a FieldCodec string, and shorthashcode holds
	 * the short hash of the message's first three lines.
	 */
	@Instrumented
	static final class ErrorReportTable implements BaseColumns {
		static final String TABLE_NAME = "error_report";

		static final String TIME = "error_time";
		static final String MESSAGE = "message";
		static final String REPEAT = "repeat";
		static final String HASHCODE = "shorthashcode";

		static final String[] columns = new String[] {_ID, TIME, MESSAGE, REPEAT, HASHCODE};

		static final void createTable (final  SQLiteDatabase db) {
			final StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE ").append(TABLE_NAME);
			sql.append(" (").append(_ID).append(" INTEGER PRIMARY KEY autoincrement,");
			sql.append(TIME).append(" LONG,");
			sql.append(MESSAGE).append(" BLOB,");
			sql.append(REPEAT).append(" INTERGER,");
			sql.append(HASHCODE).append(" TEXT");
			sql.append(")");

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql.toString());
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql.toString());
			}
		}

		static final void dropTable (final SQLiteDatabase db) {
			final String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;

			if (!(db instanceof SQLiteDatabase)) {
				db.execSQL(sql);
			} else {
				SQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
			}
		}
	}

	/**
	 * Records an error, merging repeats. If findErrorId finds a stored error with the same first
	 * three lines, that row's time is replaced and its repeat count rises by one, so 2 becomes 3.
	 * Otherwise a new row starts at repeat 1. Returns the insert's row id or the update's
	 * changed-row count, and 0 on failure.
	 */
	@Override
	final synchronized long saveError (final long time, final String data) {
		Logger.debug("[Save Error] ", "errorTime:" + time, ", data:" + data);

		final ContentValues values = new ContentValues();
		values.put(ErrorReportTable.TIME, FieldCodec.encrypt(String.valueOf(time)));

		final ReportModels.ErrorRecord er = new ReportModels.ErrorRecord();
		// Out-parameters filled by findErrorId: hashcode receives the short hash, and er receives
		// the fields of the row it matched.
		final StringBuffer hashcode = new StringBuffer("");
		try {
			final long findID = findErrorId(data, er, hashcode);
			long ret = 0;
			if (0 == findID) {
				// Only new rows store the message and hash. Updates keep the first stored message.
				values.put(ErrorReportTable.MESSAGE, data.getBytes("UTF-8"));
				values.put(ErrorReportTable.REPEAT, FieldCodec.encrypt(String.valueOf(1)));
				values.put(ErrorReportTable.HASHCODE, FieldCodec.encrypt(hashcode.toString()));

				ret = executeWrite(ErrorReportTable.TABLE_NAME, values, null, null, MODE_INSERT);
			} else {
				values.put(ErrorReportTable.REPEAT, FieldCodec.encrypt(String.valueOf(er.repeat + 1)));
				ret =  executeWrite(ErrorReportTable.TABLE_NAME,
																	values,
																	ErrorReportTable._ID + "=?",
																	new String[] {String.valueOf(findID)},
																	MODE_UPDATE);
			}
			return ret;
		} catch (Throwable e) {
			Logger.logException(e);
		}

		return 0;
	}

	@Override
	final synchronized long getMaxId (final String name) {
		Cursor c = null;
		try {
			final StringBuilder sql = new StringBuilder("SELECT ");
			sql.append("MAX(");
			sql.append(ActivityTable._ID);
			sql.append(")");
			sql.append(" from ").append(name);

			if (!(database instanceof SQLiteDatabase)) {
				c = database.rawQuery(sql.toString(), null);
			} else {
				c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql.toString(), null);
			}
			// A MAX query yields one row even on an empty table, so moveToFirst succeeds and the
			// column value decides the result.
			if (c.moveToFirst()) {
				if (!c.isAfterLast()) {
					return c.getLong(0);
				}
			}

		} catch (Throwable e) {
			Logger.logException(e);
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		return 0;
	}

	@Override
	final void open () {
		openDatabase();
	}

	@Override
	final void close () {
		releaseDatabase();
	}

	/**
	 * Runs one insert, update or delete in its own transaction. An empty table name returns 0
	 * without touching the database. Insert returns the new row id (-1 when SQLite rejects it),
	 * while update and delete return affected-row counts.
	 */
	private synchronized long executeWrite (final String tableName,
																					final ContentValues values,
																					final String whereClause,
																					final String[] whereArgs,
																					final int mode) {

		if (StringUtils.isEmpty(tableName)) {
			return 0;
		}

		database.beginTransaction();
		long returnValue = 0;
		try {
			switch (mode) {
			case MODE_INSERT:
				returnValue = !(database instanceof SQLiteDatabase) ? database.insert(tableName, null, values) : SQLiteInstrumentation.insert((SQLiteDatabase) database, tableName, null, values);
				break;
			case MODE_DELETE:
				returnValue = !(database instanceof SQLiteDatabase) ? database.delete(tableName, whereClause, whereArgs) : SQLiteInstrumentation.delete((SQLiteDatabase) database, tableName, whereClause, whereArgs);
				break;
			case MODE_UPDATE:
				returnValue = !(database instanceof SQLiteDatabase) ? database.update(tableName, values, whereClause, whereArgs) : SQLiteInstrumentation.update((SQLiteDatabase) database, tableName, values, whereClause, whereArgs);
				break;
			}
			// Reached only if the statement did not throw. Otherwise endTransaction rolls the
			// change back and 0 is returned.
			database.setTransactionSuccessful();
		} catch (Throwable e) {
			Logger.logException(e);
		} finally {
			database.endTransaction();
		}

		Logger.debug("[SQL execution] ", "Return value: " + String.valueOf(returnValue));
		return returnValue;
	}

	@Override
	final synchronized List querySessions () {
		final List<ReportModels.SessionRecord> sessions = new ArrayList<ReportModels.SessionRecord>();
		Cursor c = null;
		try {
			if (!(database instanceof SQLiteDatabase)) {
				c = database.query(SessionTable.TABLE_NAME, SessionTable.columns, null, null, null, null, SessionTable._ID, "10");
			} else {
				c = SQLiteInstrumentation.query((SQLiteDatabase) database, SessionTable.TABLE_NAME, SessionTable.columns, null, null, null, null, SessionTable._ID, "10");
			}
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					final ReportModels.SessionRecord session = new ReportModels.SessionRecord();
					try {
						session.id = FieldCodec.decrypt(c.getString(1));
						session.startTime = Long.parseLong(FieldCodec.decrypt(c.getString(2)));
						Logger.debug(new String[]{"" + session.id + " session Start: " + session.startTime});
						session.duration = Integer.parseInt(FieldCodec.decrypt(c.getString(3)));
						String launchFlag = FieldCodec.decrypt(c.getString(4));
						// Status rule: a launch flag decoding to 0 gives 1. Otherwise a zero
						// duration gives 2, and anything else gives 3. A null flag or the text
						// "null" never counts as a launch.
						if (null != launchFlag && !launchFlag.equals("null") && Integer.parseInt(launchFlag) == 0) {
							session.status = 1;// launch
						} else if (session.duration == 0) {
							session.status = 2;
						} else {
							session.status = 3;
						}
					} catch (Throwable e) {
						Logger.logException(e);
						c.moveToNext();
						continue;
					}

					Logger.debug(new String[]{"" + "querySessions:"
							+ "\n\tsession.id = " + session.id
							+ "\n\tsession.duration = " + String.valueOf(session.duration)
							+ "\n\tsession.mStatus = " + String.valueOf(session.status)});

					// For launch sessions, duration is replaced by the stored interval in
					// milliseconds, in whole seconds: 4500 gives 4, and a negative interval gives
					// 0.
					if (1 == session.status) {
						session.interval = Integer.parseInt(FieldCodec.decrypt(c.getString(5)));
						if (session.interval < 0) {
							session.interval = 0;
						}
						session.duration = session.interval / 1000;
					}

					session.isConnected = Integer.parseInt(FieldCodec.decrypt(c.getString(6)));
					sessions.add(session);
					c.moveToNext();
				}
			}
		} catch (Throwable e) {
			Logger.logException(e);
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		return sessions;
	}

	@Override
	final synchronized List queryActivities (final String sessionId) {
		final List<ReportModels.ActivityRecord> activities = new ArrayList<ReportModels.ActivityRecord>();
		Cursor c = null;
		try {
			if (!(database instanceof SQLiteDatabase)) {
				c = database.query(	ActivityTable.TABLE_NAME,
						ActivityTable.columns,
						ActivityTable.SESSION_ID + "=? AND " + ActivityTable.DURATION + " !=? ",
						new String[] {FieldCodec.encrypt(sessionId), FieldCodec.encrypt("0")},
						null,
						null,
						ActivityTable._ID);
			} else {
				c = SQLiteInstrumentation.query(	(SQLiteDatabase) database,
						ActivityTable.TABLE_NAME,
						ActivityTable.columns,
						ActivityTable.SESSION_ID + "=? AND " + ActivityTable.DURATION + " !=? ",
						new String[] {FieldCodec.encrypt(sessionId), FieldCodec.encrypt("0")},
						null,
						null,
						ActivityTable._ID);
			}
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					final ReportModels.ActivityRecord activity = new ReportModels.ActivityRecord();
					try {
						activity.name = FieldCodec.decrypt(c.getString(1));
						activity.startTime = Long.parseLong(FieldCodec.decrypt(c.getString(2)));
						activity.duration = Integer.parseInt(FieldCodec.decrypt(c.getString(3)));
						activity.refer = FieldCodec.decrypt(c.getString(5));
					} catch (Throwable e) {
						Logger.logException(e);
						c.moveToNext();
						continue;
					}
					// Debug traces keyed by row _id, showing the duration before and after
					// decoding.
					Logger.debug(new String[]{"" + String.valueOf(c.getLong(0)) + " queryActivity - sessionId: " + sessionId});
					Logger.debug(new String[]{"" + String.valueOf(c.getLong(0)) + " queryActivity - Duration str before decryption: " + c.getString(3)});
					Logger.debug(new String[]{"" + String.valueOf(c.getLong(0)) + " queryActivity - Duration str after decryption: " + FieldCodec.decrypt(c.getString(3))});

					activities.add(activity);
					c.moveToNext();
				}
			}
		} catch (Throwable e) {
			if (DebugConfig.enabled) {
				e.printStackTrace();
			}
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		return activities;
	}

	@Override
	final synchronized List queryAppEvents (final String session) {
		final List<ReportModels.AppEventRecord> events = new ArrayList<ReportModels.AppEventRecord>();
		Cursor c = null;
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT ");
			sql.append("COUNT(").append(AppEventTable._ID).append(")").append(", ");
			sql.append("MAX(").append(AppEventTable.OCCURTIME).append(")").append(", ");
			sql.append(AppEventTable.ID).append(", ");
			sql.append(AppEventTable.LABEL).append(", ");
			sql.append(AppEventTable.PARAMAP);
			sql.append(" from ").append(AppEventTable.TABLE_NAME);
			sql.append(" where ").append(AppEventTable.SESSION).append(" = ? ");
			sql.append("group by ").append(AppEventTable.ID).append(", ");
			sql.append(AppEventTable.LABEL).append(", ");
			sql.append(AppEventTable.PARAMAP);

			if (!(database instanceof SQLiteDatabase)) {
				c = database.rawQuery(	sql.toString(), new String[] { FieldCodec.encrypt(session) } );
			} else {
				c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql.toString(), new String[]{FieldCodec.encrypt(session)});
			}
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					final ReportModels.AppEventRecord event = new ReportModels.AppEventRecord();
					try {
						event.count = c.getInt(0);
						event.occurTime = Long.parseLong(FieldCodec.decrypt(c.getString(1)));
						event.eventId = FieldCodec.decrypt(c.getString(2));
						event.label = FieldCodec.decrypt(c.getString(3));
						event.params = null;
						// Null input, an unknown value tag or unreadable bytes leave params null
						// instead of failing the record.
						event.params = deserialize(c.getBlob(4));

						events.add(event);
					} catch (Throwable e) {
						Logger.logException(e);
					}

					c.moveToNext();
				}
			}
		} catch (Throwable e) {
			Logger.logException(e);
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		return events;
	}

	@Override
	final synchronized List queryErrors (final long maxId) {

		final List<ReportModels.ReportItem> errors = new ArrayList<ReportModels.ReportItem>();
		Cursor c = null;
		try {
			final StringBuilder sql = new StringBuilder("SELECT ");
			sql.append(ErrorReportTable.TIME).append(",");
			sql.append(ErrorReportTable.MESSAGE).append(",");
			sql.append(ErrorReportTable.REPEAT).append(", ");
			sql.append(ErrorReportTable.HASHCODE);
			sql.append(" from ").append(ErrorReportTable.TABLE_NAME);
			sql.append(" where ").append(ErrorReportTable._ID).append("<=?");
			if (!(database instanceof SQLiteDatabase)) {
				c = database.rawQuery(sql.toString(), new String[] { String.valueOf(maxId)});
			} else {
				c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql.toString(), new String[]{String.valueOf(maxId)});
			}
			if (c.moveToFirst()) {
				// Computed once per query and shared by every record. It is an empty string when
				// there is no application context.
				final String appInternal = AppContext.context != null ? String.valueOf(SessionManager.getAppInterval()) : "";
				while (!c.isAfterLast()) {
					final ReportModels.ReportItem item = new ReportModels.ReportItem();
					try {
						item.type = 3;

						final ReportModels.ErrorRecord e = new ReportModels.ErrorRecord();
						e.errorTime = Long.parseLong(FieldCodec.decrypt(c.getString(0)));
						e.message = c.getBlob(1);
						e.repeat = Integer.parseInt(FieldCodec.decrypt(c.getString(2)));
						e.shortHashCode = FieldCodec.decrypt(c.getString(3));
						e.appInterval = appInternal;

						item.payload = e;

						errors.add(item);
					} catch (Throwable e) {
						Logger.logException(e);
					}

					c.moveToNext();
				}
			}
		} catch (Throwable e) {
			if (DebugConfig.enabled) {
				e.printStackTrace();
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return errors;
	}

	@Override
	final synchronized long getLastAppEventId(final List sessions) {
		final int size = sessions.size();
		if (0 == size) {
			return 0;
		}

		for (int i = size - 1; i >= 0; i--) {
			final String sql = "SELECT MAX(_id) from app_event where session_id =?";
			try {
				Cursor c = null;
				try {
					if (!(database instanceof SQLiteDatabase)) {
						c = database.rawQuery(sql, new String[]{FieldCodec.encrypt(((ReportModels.SessionRecord) sessions.get(i)).id)});
					} else {
						c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql, new String[]{FieldCodec.encrypt(((ReportModels.SessionRecord) sessions.get(i)).id)});
					}
					if (c.moveToFirst()) {
						final long result = c.getLong(0);
						if (0 != result) {
							return result;
						}
					}
				} finally {
					if (null != c) {
						c.close();
						c = null;
					}
				}
			} catch (Throwable e) {
				Logger.logException(e);

				break;
			}
		}

		return 0;
	}

	@Override
	final synchronized long getLastActivityId(final List sessions) {
		final int size = sessions.size();
		if (0 == size) {
			return 0;
		}

		for (int i = size - 1; i >= 0; i--) {
			Cursor c = null;
			try {
				final StringBuilder sql = new StringBuilder("SELECT MAX(_id) from activity where duration != 0 and session_id =?");
				if (!(database instanceof SQLiteDatabase)) {
					c = database.rawQuery(sql.toString(), new String[]{FieldCodec.encrypt(((ReportModels.SessionRecord) sessions.get(i)).id)});
				} else {
					c = SQLiteInstrumentation.rawQuery((SQLiteDatabase) database, sql.toString(), new String[]{FieldCodec.encrypt(((ReportModels.SessionRecord) sessions.get(i)).id)});
				}
				if (c.moveToFirst()) {
					final long result = c.getLong(0);
					if (0 != result) {
						return result;
					}
				}
			} catch (Throwable e) {
				Logger.logException(e);

				break;
			} finally {
				if (null != c) {
					c.close();
					c = null;
				}
			}
		}

		return 0;
	}

	/**
	 * Scans all error rows in _id order and returns the _id of the first whose stored message
	 * begins with the same three CRLF-separated lines as data. Returns 0 when none match, on
	 * failure, or when data has fewer than three lines. In that last case it returns before the
	 * hash is appended.
	 */
	private synchronized long findErrorId(final String data,
																				final ReportModels.ErrorRecord er,
																				final StringBuffer hashcode) {
		long ret = 0;

		Cursor c = null;
		try {
			if (!(database instanceof SQLiteDatabase)) {
				c = database.query(ErrorReportTable.TABLE_NAME, ErrorReportTable.columns, null, null, null, null, ErrorReportTable._ID);
			} else {
				c = SQLiteInstrumentation.query((SQLiteDatabase) database, ErrorReportTable.TABLE_NAME, ErrorReportTable.columns, null, null, null, null, ErrorReportTable._ID);
			}
			final String[] errorStr = data.split("\r\n");
			if (errorStr.length < 3) {
				return 0;
			}

			final String strErrorMsg = errorStr[0] + "\r\n" + errorStr[1] + "\r\n" + errorStr[2];
			// Appended to the caller's buffer so saveError can store the hash with a new row.
			final String sHashcode = StringUtils.shortHash(strErrorMsg);
			hashcode.append(sHashcode);
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					try {
						// er is overwritten for each row parsed, so on a match it holds that row's
						// repeat count for saveError.
						er.errorTime = Long.parseLong(FieldCodec.decrypt(c.getString(1)));
						er.message = c.getBlob(2);
						er.repeat = Integer.parseInt(FieldCodec.decrypt(c.getString(3)));
					} catch (Throwable e) {
						Logger.logException(e);
						c.moveToNext();
						continue;
					}

					// compare the first three lines of the stored message with the new one
					final String decodedData = new String(er.message, "UTF-8");
					// A stored message shorter than the three-line key cannot begin with those
					// same lines, so it is skipped without splitting.
					if (decodedData.length() < strErrorMsg.length()) {
						c.moveToNext();
						continue;
					}

					final String[] decodedErrorStr = decodedData.split("\r\n");
					if (decodedErrorStr.length < 3) {
						c.moveToNext();
						continue;
					}
					final String decodedErrorContent = decodedErrorStr[0] + "\r\n" + decodedErrorStr[1] + "\r\n" + decodedErrorStr[2];
					if (decodedErrorContent.equals(strErrorMsg)) {
						return c.getLong(0);
					}
					c.moveToNext();
				}
			}
		} catch (Throwable e) {
			Logger.logException(e);
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		return ret;
	}

	/**
	 * Reads the param blob: an int entry count, then for each entry a modified-UTF-8 key, an int
	 * type tag and the value. Count 1, key "k", tag 66 and 2.5 give {k=2.5}. Null or empty input,
	 * an unknown tag or truncated bytes give null, and partial maps are discarded.
	 */
	private static Map deserialize (final byte[] datas) {
		if (null == datas || 0 == datas.length) {
			return null;
		}

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			final Map params = new HashMap();
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);

			final int num = dis.readInt();
			for (int i = 0; i < num; i++) {
				final String key = dis.readUTF();

				Object value = null;
				final int type = dis.readInt();
				// type 66: double value, type 88: string value
				if (66 == type) {
					value = (Double) dis.readDouble();
				} else if (88 == type) {
					value = dis.readUTF();
				} else {
					return null;
				}

				params.put(key, value);
			}

			return params;
		} catch(Throwable e) {
		} finally {
			// Runs on every exit path, including the early null return for an unknown tag.
			closeQuietly(bais);
			closeQuietly(dis);
		}

		return null;
	}

	/**
	 * Logs close failures instead of throwing, so cleanup in a finally block cannot replace the
	 * method's result.
	 */
	private static void closeQuietly (final Closeable c) {
		if (null != c) {
			try {
				c.close();
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
	}
}
