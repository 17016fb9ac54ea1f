/*
 * Removes an account from the local userinfo table reached through UserInfoDbHelper, together with
 * every row that names it as parent. UserInfoTasks.deleteUserInfo posts it.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;

@Instrumented
final class DeleteUserInfoTask implements Runnable {
    final AccountInfo userInfo;
    final Context context;

    DeleteUserInfoTask(Context context, AccountInfo info) {
        this.context = context;
        userInfo = info;
    }

    @Override
    public final void run() {
        try {
            SQLiteDatabase db = UserInfoDbHelper.getInstance(context).getWritableDatabase();
            String whereClause = "openid=?";
            // The openid is matched in encrypted form, as UpdateUserInfoTask and
            // UpsertUserInfoTask also do for this table.
            String[] selectionArgs = { AccountHelpers.encryptAccountInfo(userInfo.getOpenId()) };
            if(db instanceof SQLiteDatabase){
            	SQLiteInstrumentation.delete((SQLiteDatabase)db, "userinfo", whereClause, selectionArgs);
            }else{
            	db.delete("userinfo", whereClause, selectionArgs);
            }

            // The second delete removes rows whose parentopenid is this account's openid, so its
            // sub-accounts go with it; skipping it would leave child rows pointing at a removed
            // parent.
            whereClause = "parentopenid=?";
            selectionArgs = new String[] { AccountHelpers.encryptAccountInfo(userInfo.getOpenId()) };
            if(db instanceof SQLiteDatabase){
            	SQLiteInstrumentation.delete((SQLiteDatabase)db, "userinfo", whereClause, selectionArgs);
            }else{
            	db.delete("userinfo", whereClause, selectionArgs);
            }
        } catch (Exception e) {
            // Any exception ends the task after printing, so an error in the second delete leaves
            // the first delete in place.
            e.printStackTrace();
        }
    }
}
