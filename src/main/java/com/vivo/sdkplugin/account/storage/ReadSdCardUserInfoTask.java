/*
 * Copies every account in the shared accountinfo table into the local userinfo table. For each row
 * it decrypts every column into a fresh AccountInfo and passes that to
 * UserInfoTasks.upsertUserInfo, which updates or inserts by openid.
 * AccountShareModel.readUserInfoFromSdCard posts it only after the storage permission check. The
 * callback runs on this executor thread, not the main thread. It receives the openid of the last
 * row read, or null if the table is empty, unreadable or failed before the first row. Each upsert
 * is itself a queued task, so the callback may fire before the copied rows reach the local table.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountHelpers;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Logger;

@Instrumented
final class ReadSdCardUserInfoTask implements Runnable {
    final Context context;
    final String selection;
    final String[] selectionArgs;
    final LoginCallback callback;

    ReadSdCardUserInfoTask(Context context, LoginCallback callback) {
        this.context = context;
        // With selection and arguments fixed to null, the query returns every row of accountinfo,
        // whatever package wrote it.
        this.selection = null;
        this.selectionArgs = null;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 此时SDCard权限已经获取
        Cursor cursor = null;
        String openId = null;

        try {
            // Reading passes false to getHelper, while writing tasks pass true.
            SharedAccountDbHelper dbHelper = SharedAccountDbHelper.getHelper(context, false);
            SQLiteDatabase db = null;
            if (dbHelper != null) {
                db = dbHelper.getReadableDatabase();
            }

            if (db != null) {
                if(db instanceof SQLiteDatabase){
                	cursor = SQLiteInstrumentation.query((SQLiteDatabase)db, "accountinfo", null, selection, selectionArgs,
                            null, null, null);
                }else{
                	cursor = db.query("accountinfo", null, selection, selectionArgs,
                            null, null, null);
                }
            } else {
                Logger.error("AccountShareModel", "asyncUserInfoSDToApp, db is null.");
            }

            if (cursor != null) {
                Logger.debug("AccountShareModel", "SDCard DB info count = " + cursor.getCount());
            } else {
                Logger.debug("AccountShareModel", "SDCard DB info null cursor!");
            }

            // A null cursor or zero rows skips the loop, so openId stays null and the callback
            // receives null.
            if (cursor != null && cursor.getCount() > 0) {
                // 同步所有帐号到本地数据库
                while (cursor.moveToNext()) {
                    AccountInfo info = new AccountInfo();
                    String dataContent;
                    // Each column is decrypted only when non-empty; a field whose column is empty
                    // keeps the value a new AccountInfo starts with.
                    dataContent = AppUtils.getColumnString(cursor, "name");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setName(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "vivoToken");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setVivoToken(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "uuid");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setUuid(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "visitor");
                    // Here the value is decrypted before the emptiness check. Only an exact "1"
                    // marks a visitor, so a stored "0" sets visitor to false.
                    dataContent = AccountHelpers.decryptAccountInfo(dataContent);
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setVisitor("1".equals(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "id");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setId(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "openid");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setOpenId(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "pwd");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setPwd(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    dataContent = AppUtils.getColumnString(cursor, "time");
                    if (!TextUtils.isEmpty(dataContent)) {
                        info.setTime(AccountHelpers.decryptAccountInfo(dataContent));
                    }

                    // openId is overwritten on every row, so after the loop it holds the last
                    // row's value. If a later row throws, it keeps the openid of the last row that
                    // got this far.
                    openId = info.getOpenId();
                    // Rows are stored per openid and package, so an account used by two packages
                    // is upserted twice, each time as its own queued task.
                    UserInfoTasks.upsertUserInfo(context, info);
                }
            }
        } catch (Exception e) {
            // The exception is only logged. The callback below is outside the try, so it still
            // runs with whatever openId was reached.
            Logger.error("AccountShareModel", "asyncUserInfoSDToApp error." + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        if (callback != null)
            callback.onResult(openId);
    }
}
