/*
 * Replaces the shared accountinfo row for one account and package. It queries for a row matching
 * the encrypted openid and package, queues that row's deletion if one exists, and then queues a
 * fresh insert through AddUserInfoToDatabaseTask. Both steps are separate AccountTaskExecutor
 * tasks, so the order in which they run is the executor's order.
 * AccountShareModel.transferUserInfo posts it after filtering out visitors and swapping
 * sub-accounts for their parents.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.PermissionUtils;

@Instrumented
final class TransferUserInfoTask implements Runnable {
    final Context context;
    final AccountInfo userInfo;
    final String packageFrom;

    TransferUserInfoTask(Context context, AccountInfo info, String packageFrom) {
        this.context = context;
        userInfo = info;
        this.packageFrom = packageFrom;
    }

    @Override
    public final void run() {
        Cursor cursor = null;

        try {
            // Only a readable database is needed here, because the writes happen in the tasks this
            // one posts.
            SharedAccountDbHelper dbHelper = SharedAccountDbHelper.getHelper(context, false);
            SQLiteDatabase db = null;
            if (dbHelper != null) {
                db = dbHelper.getReadableDatabase();
            }

            if (db != null) {
                String selection = "openid=? and pacakgefrom=?";
                String[] selectionArgs = new String[2];
                // The lookup uses encrypted values, because AddUserInfoToDatabaseTask stores
                // openid and pacakgefrom encrypted.
                selectionArgs[0] = AccountHelpers.encryptAccountInfo(userInfo.getOpenId());
                selectionArgs[1] = AccountHelpers.encryptAccountInfo(packageFrom);

                if(db instanceof SQLiteDatabase){
                	cursor = SQLiteInstrumentation.query((SQLiteDatabase)db, "accountinfo", null, selection, selectionArgs,
                            null, null, null);
                }else{
                	cursor = db.query("accountinfo", null, selection, selectionArgs,
                            null, null, null);
                }

            } else {
                Logger.error("AccountShareModel", "transIdOrAddToDatabase, db is null.");
                // Returning here means no delete and no insert are queued. The cursor is still
                // null, so the finally block closes nothing.
                return;
            }

            // The delete goes through AccountShareModel.deleteAccountInfo, which checks again for
            // a sub-account and the storage permission before posting DeleteAccountInfoTask.
            if (cursor != null && cursor.getCount() > 0) {
                // 已经在SDCard中存储过
                AccountShareModel.deleteAccountInfo(context, userInfo, packageFrom);
            }

            // 将数据添加至SDCard中
            if (userInfo != null && !userInfo.isSubAccount() && !userInfo.isVisitor()
                    && PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSION)) {
                // The checks repeat here because the permission may have changed since the caller
                // checked it; if the permission has been lost, a found old row is not replaced by
                // a new one.
                AccountTaskExecutor.post(new AddUserInfoToDatabaseTask(context, userInfo, packageFrom));
            }

        } catch (Exception e) {
            Logger.error("AccountShareModel", "transIdOrAddToDatabase error." + e);
        } finally {
            // The cursor is only used for its count, and it is closed on every path that opened
            // it.
            if (cursor != null)
                cursor.close();
        }
    }
}
