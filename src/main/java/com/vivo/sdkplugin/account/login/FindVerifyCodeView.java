package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo2;

/**
 * View side of the code step, told when "next" is allowed and when a code has passed.
 */
public interface FindVerifyCodeView {
    void setNextEnabled(boolean enabled);

    void onCodeVerified(AccountInfo2 userInfo, String code);
}
