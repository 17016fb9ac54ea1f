/*
 * Updates the shared accountinfo rows for one openid with the account's current fields;
 * AccountShareModel.moveUserInfoToDatabase posts it for non-sub-accounts. Values are encrypted
 * exactly as in AddUserInfoToDatabaseTask, and rows are found by encrypted openid alone. As a
 * result, the account's rows under every package are updated together, and each keeps its
 * pacakgefrom value. If no row matches, nothing is inserted; adding rows is left to
 * TransferUserInfoTask.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;

@Instrumented
final class MoveUserInfoTask implements Runnable {
    final Context context;
    final AccountInfo userInfo;

    MoveUserInfoTask(Context context, AccountInfo info) {
        this.context = context;
        userInfo = info;
    }

    @Override
    public final void run() {
        try {
            // The helper is requested with true for writing; if the helper or its database is
            // null, the update is skipped with an error log.
            SharedAccountDbHelper dbHelper = SharedAccountDbHelper.getHelper(context, true);
            SQLiteDatabase db = null;
            if (dbHelper != null) {
                db = dbHelper.getWritableDatabase();
            }

            if (db != null) {
                ContentValues values = new ContentValues();
                String dataContent = null;

                // Empty fields are left out, so a blank value never overwrites a stored one. For
                // example, an AccountInfo with an empty pwd leaves each matching row's pwd as it
                // was.
                dataContent = userInfo.getName();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("name", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getVivoToken();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("vivoToken", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getUuid();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("uuid", AccountHelpers.encryptAccountInfo(dataContent));
                }

                // 游客标记存为 1/0
                dataContent = userInfo.isVisitor() ? "1" : "0";
                // The flag is always "1" or "0", so the visitor column is always part of the
                // update.
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("visitor", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getId();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("id", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getOpenId();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("openid", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getPwd();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("pwd", AccountHelpers.encryptAccountInfo(dataContent));
                }

                dataContent = userInfo.getTime();
                if (!TextUtils.isEmpty(dataContent)) {
                    values.put("time", AccountHelpers.encryptAccountInfo(dataContent));
                }

                // openid 为查询条件，不更新
                values.remove("openid");
                //更新时，pacakgefrom将不需要更新。
                values.remove("pacakgefrom");

                String selection = "openid=?";
                // Only the openid is matched, not the package, so one update can change several
                // rows.
                String[] selectionArgs = { AccountHelpers.encryptAccountInfo(userInfo.getOpenId()) };
                if(db instanceof SQLiteDatabase){
                	SQLiteInstrumentation.update((SQLiteDatabase)db, "accountinfo", values, selection, selectionArgs);
                }else{
                	db.update("accountinfo", values, selection, selectionArgs);
                }

            } else {
                Logger.error("AccountShareModel", "moveUserInfoToDatabase, db is null.");
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown; rows that were not updated simply keep their old
            // values.
            Logger.error("AccountShareModel", "moveUserInfoToDatabase error." + e);
        }
    }
}
