package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo2;

/**
 * Receives the account after a successful login.
 */
public interface AccountCallback {
    void onSuccess(AccountInfo2 accountInfo2);

    /**
     * Same as onSuccess but also carries a message string.
     */
    void onSuccessWithMessage(AccountInfo2 accountInfo2, String str);
}
