/*
 * Callback told which client package has logged out.
 */
package com.vivo.sdkplugin.account;

public interface LogoutListener {
    void onLogout(String pkgName);
}
