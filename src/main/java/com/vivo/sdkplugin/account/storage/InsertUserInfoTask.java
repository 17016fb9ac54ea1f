/*
 * Adds one AccountInfo as a new row in the local userinfo table. UpsertUserInfoTask posts it only
 * when its query found no row with the same encrypted openid.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountInfo;

@Instrumented
final class InsertUserInfoTask implements Runnable {
    final AccountInfo userInfo;
    final Context context;

    InsertUserInfoTask(Context context, AccountInfo info) {
        this.context = context;
        userInfo = info;
    }

    @Override
    public final void run() {
        try {
            SQLiteDatabase db = UserInfoDbHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            // AccountInfo.fillContentValues decides the columns and their contents, so the layout
            // of a userinfo row is set there rather than here; failures are only printed.
            userInfo.fillContentValues(values);
            if(db instanceof SQLiteDatabase){
            	SQLiteInstrumentation.insert((SQLiteDatabase)db, "userinfo", null, values);
            }else{
            	db.insert("userinfo", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
