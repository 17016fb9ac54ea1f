/*
 * Callback told the new value of the login state flag.
 */
package com.vivo.sdkplugin.account;

public interface LoginStateListener {
    public void onLoginStateChanged(boolean state);
}
