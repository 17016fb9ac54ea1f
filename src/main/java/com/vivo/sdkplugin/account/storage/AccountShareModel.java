/*
 * Keeps account records in step with a shared account database reached through
 * SharedAccountDbHelper, which the code's own comments call the SDCard. Each method checks its
 * input and the storage permission on the calling thread, then hands a Runnable to
 * AccountTaskExecutor. The database work therefore runs later, and its result comes back only
 * through a callback, or not at all. Sub-accounts are never written directly: transferUserInfo
 * swaps one for its parent account, while moveUserInfoToDatabase and deleteAccountInfo ignore it.
 */
package com.vivo.sdkplugin.account.storage;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.PermissionUtils;

public final class AccountShareModel {

    /**
     * 从SDCard中读取用户信息
     * @param callback 回调参数为最后同步的openid
     */
    public static void readUserInfoFromSdCard(Context context, LoginCallback callback) {
        // Without the storage permission the task is never posted, but the callback still fires
        // with null, so a caller waiting for the last openid is not left without an answer.
        if (!PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSION)) {
            Logger.error("AccountShareModel", "asyncUserInfoSDToApp, no SDCard permission!");

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        AccountTaskExecutor.post(new ReadSdCardUserInfoTask(context, callback));
    }

    /**
     * 更新SDCard中的用户信息
     */
    public static void moveUserInfoToDatabase(Context context, AccountInfo info) {
        if (info != null && !info.isSubAccount()
                && PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSION)) {
            AccountTaskExecutor.post(new MoveUserInfoTask(context, info));
        }
    }

    /**
     * 添加/更新 SDCard中用户信息
     * @param packageName 保存进去的包名，即使用该loginid的包名
     */
    public static void transferUserInfo(Context context, AccountInfo info, String packageName) {

        // 仅处理非游客帐号信息
        if (info != null) {
            if (info.isSubAccount()) {
                // 子帐号改用父帐号信息
                String openId = info.getParentOpenId();
                // A sub-account is replaced by its parent taken from AccountManager. If the parent
                // openid is empty, or that lookup yields null, info becomes null and the call ends
                // in the warning branch below. Visitor accounts are dropped the same way.
                info = TextUtils.isEmpty(openId) ? null : AccountManager.getInstance().getAccount(openId);
            } else if (info.isVisitor()) {
                info = null;
            }
        }

        /*
         * 新增/更新 该loginID到SDCARD
         */
        if (info != null && PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSION)) {
            // TransferUserInfoTask then looks for an existing row for this openid and package,
            // queues its deletion if found, and queues a fresh insert.
            AccountTaskExecutor.post(new TransferUserInfoTask(context, info, packageName));
        } else {
            Logger.warn("AccountShareModel", "transIdOrAddToDatabase failed! info = " + info);
        }
    }

    /**
     * 删除SDCard存储的用户信息
     */
    public static void deleteAccountInfo(Context context, AccountInfo info,
            String packageName) {
        if (info != null && !info.isSubAccount()
                && PermissionUtils.hasPermission(context, PermissionUtils.STORAGE_PERMISSION)) {
            AccountTaskExecutor.post(new DeleteAccountInfoTask(context, info, packageName));
        }
    }
}
