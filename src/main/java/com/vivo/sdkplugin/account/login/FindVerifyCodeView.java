/*
 * Receives the verification step's outcomes: whether the next step is allowed, and the verified
 * code.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;

public interface FindVerifyCodeView {
    void setNextEnabled(boolean enabled);

    void onCodeVerified(AccountInfo userInfo, String code);
}
