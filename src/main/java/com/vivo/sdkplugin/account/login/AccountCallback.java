/*
 * Receives the account produced by a successful login, optionally together with a message string.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;

public interface AccountCallback {
    void onSuccess(AccountInfo accountInfo);

    void onSuccessWithMessage(AccountInfo accountInfo, String str);
}
