package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;

/**
 * Receives the outcome of a login flow; onLogin gets the account that was logged in.
 */
public interface LoginStateListener {
    /**
     * @param account the logged in account
     */
    void onLogin(AccountInfo account);

    void onRetry();

    /**
     * @param errorCode the errorCode
     */
    void onError(int errorCode);

    void onDismiss();

    void onLoginCancel();
}
