/*
 * Static entry points that queue work on the local userinfo table through AccountTaskExecutor.
 * None of them returns a result directly; only queryUserInfo reports back, through its listener on
 * the main thread.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;

public final class UserInfoTasks {
    public static void upsertUserInfo(Context context, AccountInfo info) {
        // A null account is ignored here, so an UpsertUserInfoTask never receives null.
        if (info == null)
            return;

        AccountTaskExecutor.post(new UpsertUserInfoTask(context, info));
    }

    public static void queryUserInfo(Context context, String selection, String[] selectionArgs,
            AccountListListener listener) {
        // Unlike the other two methods, this one posts without checking anything, and a null
        // listener only means that no result is delivered.
        AccountTaskExecutor.post(new QueryUserInfoTask(context, selection, selectionArgs, listener));
    }

    public static void deleteUserInfo(Context context, AccountInfo info) {
        if (info == null)
            return;

        AccountTaskExecutor.post(new DeleteUserInfoTask(context, info));
    }
}
