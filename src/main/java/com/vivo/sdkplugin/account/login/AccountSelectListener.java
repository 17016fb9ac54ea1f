/*
 * Callback that receives the account picked from an account selection.
 */
package com.vivo.sdkplugin.account.login;

public interface AccountSelectListener {
    void onResult(com.vivo.sdkplugin.account.AccountInfo account);
}
