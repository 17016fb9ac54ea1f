/*
 * Callback told the open id whose stored user info changed.
 */
package com.vivo.sdkplugin.account;

public interface UserInfoListener {
    void onUserInfoChanged(String openId);
}
