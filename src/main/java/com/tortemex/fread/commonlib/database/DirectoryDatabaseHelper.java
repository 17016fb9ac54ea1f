/*
 * Opens the separate ifeng_dire.db database at schema version 1 through a lazily built singleton
 * and creates its one directory table from BookDirectoryDao's definitions. Table creation runs
 * under this class's own LOCK. A failing statement is printed and logged without stopping the
 * rest.
 */
package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;

/**
 * 数据库构建类
 */

@Instrumented

public class DirectoryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * An empty array used only as a monitor object. It is separate from MainDatabaseHelper.LOCK.
     */
    public static byte[] LOCK = new byte[0];
    private static DirectoryDatabaseHelper instance;
    // 创建表的语句
    private String[] createTableSqls = {
            "CREATE TABLE IF NOT EXISTS " + BookDirectoryDao.tableName + "(" + BookDirectoryDao.createTableSql + ")"
    };

    private DirectoryDatabaseHelper() {
        // Uses the application context, and version 1 means onUpgrade runs only once a higher
        // number is passed here.
        super(FrameworkApp.application, "ifeng_dire.db", null, 1);
        SystemLineUtils.compareValues("DatabaseManager", "MyOpenHelperDirect supter");
    }


    public static DirectoryDatabaseHelper getInstance() {

        if (instance == null) {
            instance = new DirectoryDatabaseHelper();
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        SystemLineUtils.defaultCode();
        synchronized (LOCK) {

            int length = createTableSqls.length;
            for (int i = 0; i < length; i++) {
                try {
                    SystemLineUtils.parseCode("create table");
                    String sql = createTableSqls[i];
                    if(!(db instanceof SQLiteDatabase)){
                    	db.execSQL(sql);
                    }else{
                    	SQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
                    }
                    
                } catch (Exception e) {
                    SystemLineUtils.countValue("Exception:" + e.toString());
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No version steps exist yet, so the loop only counts oldVersion up to newVersion.
        // onCreate then reruns the IF NOT EXISTS statements, which leave existing tables and rows
        // untouched.
        while (oldVersion < newVersion) {
            switch (oldVersion) {

            }
            oldVersion++;
        }
        onCreate(db);
    }
}
