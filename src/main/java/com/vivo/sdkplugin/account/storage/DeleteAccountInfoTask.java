/*
 * Deletes the shared accountinfo rows whose openid and package both match one account and package;
 * AccountShareModel.deleteAccountInfo posts it. Rows are stored encrypted, so both match values
 * are encrypted first, the same way AddUserInfoToDatabaseTask encrypted them when writing.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;

@Instrumented
final class DeleteAccountInfoTask implements Runnable {
    final Context context;
    final AccountInfo userInfo;
    final String packageFrom;

    DeleteAccountInfoTask(Context context, AccountInfo info, String from) {
        this.context = context;
        userInfo = info;
        packageFrom = from;
    }

    @Override
    public final void run() {
        try {
            // The helper is requested with true, as in the other writing tasks; a null helper or
            // database only logs an error.
            SharedAccountDbHelper dbHelper = SharedAccountDbHelper.getHelper(context, true);
            SQLiteDatabase db = null;
            if (dbHelper != null) {
                db = dbHelper.getWritableDatabase();
            }

            if (db != null) {
                String selection = "openid=? and pacakgefrom=?";
                String[] selectionArgs = new String[2];
                // Both arguments must encrypt to exactly the strings stored in the row, or the
                // selection matches nothing.
                selectionArgs[0] = AccountHelpers.encryptAccountInfo(userInfo.getOpenId());
                selectionArgs[1] = AccountHelpers.encryptAccountInfo(packageFrom);

                // count stays -1 if no delete is reached. Otherwise it is the number of rows
                // removed, which is 0 when no row matched.
                int count = -1;
                if(db instanceof SQLiteDatabase){
                	count = SQLiteInstrumentation.delete((SQLiteDatabase)db, "accountinfo", selection, selectionArgs);
                }else{
                	count = db.delete("accountinfo", selection, selectionArgs);
                }
                Logger.debug("AccountShareModel", "deleteUserInfoFromDatabase, count = " + count);
            } else {
                Logger.error("AccountShareModel", "moveUserInfoToDatabase, db is null.");
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the caller never learns that the delete
            // failed.
            Logger.error("AccountShareModel", "deleteUserInfoFromDatabase error." + e);
        }
    }
}
