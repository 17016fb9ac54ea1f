package com.vivo.unionsdk.callback;

import android.content.Context;

import com.vivo.plugin.aidl.AccountCallback;
import com.vivo.unionsdk.Logger;

/**
 * Delivers the SDK's messages to client packages. The SDK lives inside the app here, so a message
 * for the app runs at once, on the state that the SDK has already changed (globalData false);
 * other clients would bind with an AccountCallback, and none does.
 */
public final class AccountTrackDispatcher {
    private static AccountTrackDispatcher instance;
    /**
     * The application context, so the singleton holds no activity.
     */
    private final Context context;

    private AccountTrackDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized AccountTrackDispatcher getInstance(Context context) {
        if (instance == null) {
            // The first caller's context is kept; later contexts are ignored.
            instance = new AccountTrackDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    public void dispatch(String pkg, BaseCallback callback) {
        Logger.debug("AccountTrackDispatcher", "dispatch to " + pkg + ": " + callback);
        // The host app runs the message directly, with globalData false. Any other package goes
        // through doExecCompat.
        if (context.getPackageName().equals(pkg)) {
            callback.doExec(context, false);
        } else {
            callback.doExecCompat(context, pkg);
        }
    }

    /**
     * The callback that a client package bound with; no client binds to this host.
     */
    public AccountCallback getAccountCallback(String pkg) {
        // Always null.
        return null;
    }
}
