/*
 * Chooses between updating and inserting one account in the local userinfo table. It queries for a
 * row with the account's encrypted openid, then posts UpdateUserInfoTask if such a row exists and
 * InsertUserInfoTask if not. UserInfoTasks.upsertUserInfo posts it, for example for each row that
 * ReadSdCardUserInfoTask copies.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;

@Instrumented
final class UpsertUserInfoTask implements Runnable {
    final AccountInfo userInfo;
    final Context context;

    UpsertUserInfoTask(Context context, AccountInfo info) {
        this.context = context;
        userInfo = info;
    }

    @Override
    public final void run() {
        Cursor cursor = null;

        try {
            // A readable database is enough here, because the write happens in the task posted
            // below.
            SQLiteDatabase db = UserInfoDbHelper.getInstance(context).getReadableDatabase();
            String selection = "openid=?";
            String[] selectionArgs = { AccountHelpers.encryptAccountInfo(userInfo.getOpenId()) };
            if(db instanceof SQLiteDatabase){
            	cursor = SQLiteInstrumentation.query((SQLiteDatabase)db, "userinfo", null, selection, selectionArgs, null, null, null);
            }else{
            	cursor = db.query("userinfo", null, selection, selectionArgs, null, null, null);
            }

            // A null cursor and an empty result both lead to an insert, so if the query returns no
            // cursor, a new row is added.
            if (cursor != null && cursor.getCount() > 0) {
                if (userInfo != null) {
                    // The write is queued as its own task instead of being run here, so it happens
                    // after this task has returned and closed its cursor.
                    AccountTaskExecutor.post(new UpdateUserInfoTask(context, userInfo));
                }
            } else {
                if (userInfo != null) {
                    AccountTaskExecutor.post(new InsertUserInfoTask(context, userInfo));
                }
            }

        } catch (Exception e) {
            // On an exception, no write task is posted and the failure is only printed.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
