/*
 * Inserts one row into the shared accountinfo table, built from an AccountInfo and the package
 * name that uses the account. Every column value goes through AccountHelpers.encryptAccountInfo
 * before it is stored. Readers such as ReadSdCardUserInfoTask must therefore decrypt each column,
 * and lookups must compare against encrypted arguments. TransferUserInfoTask posts this task after
 * it has queued the removal of any older row for the same openid and package. It runs on
 * AccountTaskExecutor, and failures are only printed.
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
final class AddUserInfoToDatabaseTask implements Runnable {
    final Context context;
    final AccountInfo userInfo;
    final String packageFrom;

    AddUserInfoToDatabaseTask(Context context, AccountInfo info, String packageFrom) {
        this.context = context;
        userInfo = info;
        this.packageFrom = packageFrom;
    }

    @Override
    public final void run() {
        try {
            // Writing tasks request the helper with true, and reading tasks pass false. If the
            // helper or its database is null, the row is not inserted and only an error is logged.
            SharedAccountDbHelper dbHelper = SharedAccountDbHelper.getHelper(context, true);
            SQLiteDatabase db = null;
            if (dbHelper != null) {
                db = dbHelper.getWritableDatabase();
            }

            if (db != null) {
                ContentValues values = new ContentValues();
                String dataContent = null;

                // Null or empty fields are left out of the insert instead of being stored as empty
                // text; ReadSdCardUserInfoTask also skips empty columns when it reads them back.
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
                // The flag is always "1" or "0", so this check never skips, and the visitor column
                // is written for every row.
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

                // The package name goes into the pacakgefrom column. DeleteAccountInfoTask and
                // TransferUserInfoTask match rows on openid plus this column, so one account can
                // have one row per package.
                if (!TextUtils.isEmpty(packageFrom)) {
                    values.put("pacakgefrom", AccountHelpers.encryptAccountInfo(packageFrom));
                }

                // id stays -1 if no insert is reached. SQLiteDatabase.insert also returns -1 when
                // it fails, so the logged id tells a failed insert from a new row id.
                long id = -1;
                if(db instanceof SQLiteDatabase){
                	id = SQLiteInstrumentation.insert((SQLiteDatabase)db, "accountinfo", null, values);
                }else{
                	id = db.insert("accountinfo", null, values);
                }
                Logger.debug("AccountShareModel", "addUserInfoToDatabase, id = " + id);
            } else {
                Logger.error("AccountShareModel", "addUserInfoToDatabase, db is null.");
            }
        } catch (Exception e) {
            // Failures are swallowed here, and nothing is reported back to whoever posted the
            // task.
            e.printStackTrace();
        }
    }
}
