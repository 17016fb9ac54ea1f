package com.vivo.unionsdk;

import android.content.Context;

import com.vivo.unionsdk.api.ResultCallback;

import java.util.HashMap;

/**
 * The client side of the SDK: the client apps that pay through it (their app id and game type),
 * and where the SDK's messages to a client end up: the result of a payment goes to the callback
 * that the client paid with; the account events end in the log, as this app registers no account
 * listener.
 */
public final class SdkManager {
    /**
     * Created on first use, under the class lock.
     */
    private static SdkManager instance;
    /**
     * Keyed by the client's package name, as is gameTypes.
     */
    private final HashMap<String, String> appIds = new HashMap<String, String>();
    private final HashMap<String, Integer> gameTypes = new HashMap<String, Integer>();
    /**
     * Keyed by transNo. An entry stays until a result for that order arrives.
     */
    private final HashMap<String, ResultCallback> payCallbacks = new HashMap<String, ResultCallback>();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Registers a client app before it pays: its app id, and its game type (see getGameType).
     */
    public static void registerClient(String pkg, String appId, int gameType) {
        // Registering the same package again replaces both its app id and its game type.
        getInstance().appIds.put(pkg, appId);
        getInstance().gameTypes.put(pkg, gameType);
    }

    /**
     * 0: a single game, which pays order by order without an account of the SDK; 1: an online game
     * whose user signed in with the SDK's account; 2: an online game with accounts of its own (the
     * order names the user). A client that never registered counts as 0.
     */
    public static int getGameType(Context context, String pkg) {
        // context is not read.
        Integer type = getInstance().gameTypes.get(pkg);
        return type == null ? 0 : type;
    }

    public static String getAppId(Context context, String pkg) {
        // Null for a package that never registered.
        return getInstance().appIds.get(pkg);
    }

    /**
     * The callback that hears the result of the order transNo, once.
     */
    public void addPayCallback(String transNo, ResultCallback callback) {
        // A second callback for the same transNo replaces the first, which then never hears a
        // result.
        payCallbacks.put(transNo, callback);
    }

    public void notifyPayResult(String transNo, boolean success, String code) {
        Logger.info("SdkManager", "pay result of " + transNo + ": " + success + ", code = " + code);
        // Removed before running, so a second result for the same order only logs. An order
        // without a callback is logged and dropped.
        ResultCallback callback = payCallbacks.remove(transNo);
        if (callback != null) {
            callback.onResult(transNo, success, code);
        }
    }

    /**
     * Only logged: no listener hears these account events.
     */
    public void notifyLoginCancel() {
        Logger.info("SdkManager", "login cancelled");
    }

    public void notifyLogout(int code) {
        Logger.info("SdkManager", "logout, code = " + code);
    }
}
