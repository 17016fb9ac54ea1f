package com.vivo.unionsdk;

/**
 * The client side of the SDK: where the account events that the SDK dispatches to the app that
 * uses it end up. This app registers no account listener (it only pays), so they end in the log.
 */
public final class SdkManager {
    private static SdkManager instance;

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void notifyLoginCancel() {
        Logger.info("SdkManager", "login cancelled");
    }

    public void notifyLogout(int code) {
        Logger.info("SdkManager", "logout, code = " + code);
    }
}
