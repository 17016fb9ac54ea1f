/*
 * Opens the main "ifeng" database at schema version 5 through a lazily built singleton whose LOCK
 * the DAOs also hold. On a fresh install, onCreate creates the chapter, comic chapter, comic
 * directory, bookmark and history tables plus the audio cache table. On upgrade, onUpgrade runs
 * one migration per version step from oldVersion, drops the audio cache table and reruns onCreate.
 * Existing tables keep their rows, while the audio cache starts empty.
 */
package com.tortemex.fread.commonlib.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.tortemex.fread.commonlib.database2.DbContract;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;

/**
 * 数据库构建类
 */
@Instrumented
public class MainDatabaseHelper extends SQLiteOpenHelper {

    /**
     * BookMarkDao holds this same monitor around its database work, and because Java monitors are
     * reentrant, onCreate can take it again when it is triggered from inside a DAO call.
     */
    public static byte[] LOCK = new byte[0];
    private static MainDatabaseHelper instance;

    /**
     * IF NOT EXISTS lets onUpgrade rerun these through onCreate without touching tables that
     * already exist.
     */
    private String[] createTableSqls = {"CREATE TABLE IF NOT EXISTS " + ChapterDao.tableName + "(" + ChapterDao.createSql + ")", "CREATE TABLE IF NOT EXISTS " + ComicChapterDao.TABLE_NAME + "(" + ComicChapterDao.TABLE_SCHEMA + ")", "CREATE TABLE IF NOT EXISTS " + ComicDirectoryTable.TABLE_NAME + "(" + ComicDirectoryTable.TABLE_COLUMNS + ")", "CREATE TABLE IF NOT EXISTS " + BookMarkDao.TABLE_NAME + "(" + BookMarkDao.TABLE_COLUMNS + ")", "CREATE TABLE IF NOT EXISTS " + BookHistoryDb.TABLE_NAME + "(" + BookHistoryDb.TABLE_COLUMNS + ")"};

    private MainDatabaseHelper() {
        // Devices with a lower stored version go through onUpgrade, which steps once per version
        // up to 5.
        super(FrameworkApp.application, "ifeng", null, 5);
    }

    public static MainDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new MainDatabaseHelper();
        }
        return instance;
    }

    /**
     * 添加type列，和漫画章节table
     */
    private void addTypeColumnAndComicTable(SQLiteDatabase sqLiteDatabase) {
        // 增加type列
        String alterBookTableSql = "ALTER TABLE " + BookHistoryDb.TABLE_NAME + " ADD COLUMN type integer";
        // The ALTER fails if the type column already exists. That error is not caught here, so the
        // comic table creation below is skipped, although onCreate creates that table at the end
        // of onUpgrade anyway.
        if(!(sqLiteDatabase instanceof SQLiteDatabase)){
        	sqLiteDatabase.execSQL(alterBookTableSql);
        }else{
        	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, alterBookTableSql);
        }
        

        // 增加漫画章节表
        String createComicTableSql = "CREATE TABLE IF NOT EXISTS " + ComicDirectoryTable.TABLE_NAME + "(" + ComicDirectoryTable.TABLE_COLUMNS + ")";
        if(!(sqLiteDatabase instanceof SQLiteDatabase)){
        	sqLiteDatabase.execSQL(createComicTableSql);
        }else{
        	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, createComicTableSql);
        }
    }

    /**
     * 创建章节表
     */
    private void createBookTable(SQLiteDatabase sqLiteDatabase) {
        String createBookTableSql = "CREATE TABLE IF NOT EXISTS " + ChapterDao.tableName + "(" + ChapterDao.createSql + ")";
        if(!(sqLiteDatabase instanceof SQLiteDatabase)){
        	sqLiteDatabase.execSQL(createBookTableSql);
        }else{
        	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, createBookTableSql);
        }
    }

    /**
     * 添加recommand_type列
     */
    private void addRecommandTypeColumn(SQLiteDatabase sqLiteDatabase) {
        String createBookTableSql = "ALTER TABLE " + BookHistoryDb.TABLE_NAME + " ADD COLUMN recommand_type integer";
        // Unlike addRecommendTypeColumns, this lets a duplicate-column error propagate to the
        // per-step catch in onUpgrade.
        if(!(sqLiteDatabase instanceof SQLiteDatabase)){
        	sqLiteDatabase.execSQL(createBookTableSql);
        }else{
        	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, createBookTableSql);
        }
    }

    /**
     * 添加recommend_type和recommand_type列，失败时忽略
     */
    private void addRecommendTypeColumns(SQLiteDatabase sqLiteDatabase) {
        // Each ALTER has its own silent catch, so a failing first column still lets the second
        // run. For example, when upgrading from 1, step 3 has already added recommand_type, so the
        // second ALTER here fails and is ignored.
        try {
            String createBookTableSql = "ALTER TABLE " + BookHistoryDb.TABLE_NAME + " ADD COLUMN recommend_type integer";
            if(!(sqLiteDatabase instanceof SQLiteDatabase)){
            	sqLiteDatabase.execSQL(createBookTableSql);
            }else{
            	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, createBookTableSql);
            }
        } catch (Exception e) {
        }
        try {
            String createBookTableSql = "ALTER TABLE " + BookHistoryDb.TABLE_NAME + " ADD COLUMN recommand_type integer";
            if(!(sqLiteDatabase instanceof SQLiteDatabase)){
            	sqLiteDatabase.execSQL(createBookTableSql);
            }else{
            	SQLiteInstrumentation.execSQL((SQLiteDatabase)sqLiteDatabase, createBookTableSql);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        synchronized (LOCK) {
            int length = createTableSqls.length;
            for (int i = 0; i < length; i++) {
                // The per-statement catch keeps one failing table from stopping creation of the
                // others.
                try {
                    String sql = createTableSqls[i];
                    if(!(db instanceof SQLiteDatabase)){
                    	db.execSQL(sql);
                    }else{
                    	SQLiteInstrumentation.execSQL((SQLiteDatabase)db, sql);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 创建audio缓存表
            String audioBookTableSql = DbContract.AudioBookTable.getCreateSql();
            // This statement has no catch of its own, so a failure here propagates out of
            // onCreate; within onUpgrade, the outer catch absorbs it.
            if(!(db instanceof SQLiteDatabase)){
            	db.execSQL(audioBookTableSql);
            }else{
            	SQLiteInstrumentation.execSQL((SQLiteDatabase)db, audioBookTableSql);
            }
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Each case migrates from version N to N+1. Upgrading from 2 to 5, for instance, runs
            // cases 2, 3 and 4, while a version matching no case only increments.
            while (oldVersion < newVersion) {
                try {
                switch (oldVersion) {
                    case 1:
                        addTypeColumnAndComicTable(db);
                        break;
                    case 2:
                        createBookTable(db);
                        break;
                    case 3:
                        addRecommandTypeColumn(db);
                        break;
                    case 4:
                        addRecommendTypeColumns(db);
                        break;
                }
                } catch (Exception e) {
                    // A failed step is logged and the loop still moves on to the next version.
                    SystemLineUtils.compareValues("DBException", "DBException:" + e.toString());
                }
                oldVersion++;
            }

            // 删除audio缓存表
            String dropAudioBookTableSql = DbContract.AudioBookTable.getDropSql();
            // Dropping the table before onCreate means the audio cache table is recreated empty on
            // every upgrade.
            if(!(db instanceof SQLiteDatabase)){
            	db.execSQL(dropAudioBookTableSql);
            }else{
            	SQLiteInstrumentation.execSQL((SQLiteDatabase)db, dropAudioBookTableSql);
            }

            onCreate(db);
        } catch (Exception e) {
            // Errors from the drop or from onCreate are logged, not rethrown, so onUpgrade returns
            // normally and SQLiteOpenHelper records the new version.
            SystemLineUtils.compareValues("DBException", "DBException:" + e.toString());
        }
    }
}
