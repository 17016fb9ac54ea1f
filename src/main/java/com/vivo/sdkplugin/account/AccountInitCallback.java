/*
 * Runs after the stored account data has been read at init. It records the returned open id as the
 * manager's current one, then queries the stored user list, which AccountListCallback loads into
 * the manager.
 */
package com.vivo.sdkplugin.account;

import com.vivo.sdkplugin.account.storage.LoginCallback;
import com.vivo.sdkplugin.account.storage.UserInfoTasks;

final class AccountInitCallback implements LoginCallback {
    final AccountManager accountManager;

    AccountInitCallback(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public final void onResult(String openId) {
        accountManager.currentOpenId = openId;
        UserInfoTasks.queryUserInfo(accountManager.context, null, null, new AccountListCallback(accountManager));
    }
}
