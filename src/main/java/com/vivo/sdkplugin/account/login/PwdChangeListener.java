/*
 * ChangePwdCallback reports the change request's outcome through onPwdValidityChanged.
 */
package com.vivo.sdkplugin.account.login;

public interface PwdChangeListener {
    void onPwdValidityChanged(boolean valid);

    void onPwdMatchChanged(boolean match);
}
