/*
 * Rewrites the local userinfo rows with the account's encrypted openid, using the values
 * AccountInfo.fillContentValues supplies. UpsertUserInfoTask posts it when its query found such a
 * row.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;

@Instrumented
final class UpdateUserInfoTask implements Runnable {
    final AccountInfo userInfo;
    final Context context;

    UpdateUserInfoTask(Context context, AccountInfo info) {
        this.context = context;
        userInfo = info;
    }

    @Override
    public final void run() {
        try {
            SQLiteDatabase db = UserInfoDbHelper.getInstance(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            // Unlike MoveUserInfoTask, nothing is removed from the values, so every column that
            // fillContentValues supplies is written, including any openid it puts there.
            userInfo.fillContentValues(values);
            String selection = "openid=?";
            // If no row matches the encrypted openid, the update changes nothing and no row is
            // inserted; errors are only printed.
            String[] selectionArgs = { AccountHelpers.encryptAccountInfo(userInfo.getOpenId()) };
            if(db instanceof SQLiteDatabase){
            	SQLiteInstrumentation.update((SQLiteDatabase)db, "userinfo", values, selection, selectionArgs);
            }else{
            	db.update("userinfo", values, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
