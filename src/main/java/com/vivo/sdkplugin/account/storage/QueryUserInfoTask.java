/*
 * Reads userinfo rows that match a caller-supplied selection, builds an AccountInfo from each row,
 * and hands the list to QueryResultNotifier on the main thread. The query runs on the executor
 * thread. A Handler bound to the main looper carries only the finished list back, so the listener
 * can be called from the main thread.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.SQLiteInstrumentation;
import com.vivo.sdkplugin.account.AccountInfo;

import java.util.ArrayList;
import java.util.List;

@Instrumented
final class QueryUserInfoTask implements Runnable {
    final String selection;
    final String[] selectionArgs;
    final AccountListListener callback;
    final Context context;

    QueryUserInfoTask(Context context, String selection, String[] selectionArgs, AccountListListener listener) {
        this.context = context;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.callback = listener;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        Handler handler = new Handler(context.getMainLooper());
        // The list starts empty, so when no rows match, the listener gets an empty list rather
        // than null.
        List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();

        try {
            // The selection and arguments are used as given. With both null, SQLite returns every
            // row of the table.
            SQLiteDatabase db = UserInfoDbHelper.getInstance(context).getReadableDatabase();
            if(db instanceof SQLiteDatabase){
            	cursor = SQLiteInstrumentation.query((SQLiteDatabase)db, "userinfo", null, selection, selectionArgs, null, null, null);
            }else{
            	cursor = db.query("userinfo", null, selection, selectionArgs, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountInfo info = AccountInfo.fromCursor(cursor);
                    accountInfos.add(info);
                }
            }
        } finally {
            // The cursor is closed before anything is posted, so the listener sees only the list
            // built from it.
            if (cursor != null)
                cursor.close();
        }

        if (callback != null) {
            // The result is posted only when a listener was supplied; otherwise the query runs and
            // its result is dropped.
            handler.post(new QueryResultNotifier(this, accountInfos));
        }
    }
}
