package com.vivo.sdkplugin.account.storage;

/**
 * Told the open id of the account that the shared store last held, or null.
 */
public interface LoginCallback {
    /**
     * openId is null when the store held no account.
     */
    void onResult(String openId);
}
