/*
 * Shares one writable database from the helper given at first initialization, counting opens and
 * closes. Calls to openDatabase and closeDatabase have to be paired. The database is fetched on
 * the first open and closed only when the count returns to zero.
 */
package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class WritableDatabaseManager {

    private static WritableDatabaseManager instance;
    private static SQLiteOpenHelper helper;

    private AtomicInteger openCounter = new AtomicInteger();
    private SQLiteDatabase database;

    /**
     * Only the first call creates the instance and stores the helper, and later helpers are
     * ignored. If that first helper was null, helper stays null and openDatabase returns null
     * after catching the resulting exception.
     */
    public synchronized static void init(SQLiteOpenHelper sqLiteOpenHelper) {
        if (instance == null) {
            instance = new WritableDatabaseManager();
            if (sqLiteOpenHelper != null) {
                helper = sqLiteOpenHelper;
            }
        }
    }

    public synchronized static WritableDatabaseManager getInstance(SQLiteOpenHelper sqLiteOpenHelper) {
        if (instance == null) {
            init(sqLiteOpenHelper);
        }
        return instance;
    }

    /**
     * Reference count: only the first open gets the writable database, and later opens reuse it.
     * If that open fails, the counter still goes up and null is returned; a later open tries again.
     */
    public synchronized SQLiteDatabase openDatabase() {
    	
        try {
        	// The null check also refetches when an earlier open failed while the count was
        	// already above one.
        	if (openCounter.incrementAndGet() == 1 || database == null) {
                database = helper.getWritableDatabase();
            }
        } catch (Exception e) {
            database = null;
            SystemLineUtils.parseCode("exception:" + e.toString());
        }
        return database;
    }



    public synchronized void closeDatabase() {
    	SystemLineUtils.parseCode("mOpenCounterWrite: closeDatabase" + openCounter);
        AtomicInteger openCounter = new AtomicInteger(1);
        // Closing happens only on the step from 1 to 0. The field keeps the closed object, and the
        // next open, bringing the count back to 1, fetches a fresh database.
        if (this.openCounter.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }
}
