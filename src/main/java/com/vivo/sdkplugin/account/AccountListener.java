/*
 * Callbacks for a client package's account being updated or logged out.
 */
package com.vivo.sdkplugin.account;

public interface AccountListener {
    void onAccountUpdated(String pkgName, AccountInfo AccountInfo);

    void onAccountLogout(String pkgName);
}
