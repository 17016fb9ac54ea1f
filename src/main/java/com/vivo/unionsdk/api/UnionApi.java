package com.vivo.unionsdk.api;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.account.AccountManager2;
import com.vivo.sdkplugin.account.GamePackageMonitor;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;

/**
 * The SDK's entry for the app that uses it.
 */
public final class UnionApi {
    /**
     * Brings up what the SDK's pages rely on: its resources, the stored accounts and the
     * game-install monitor. Later calls do nothing.
     */
    public static void init(Context context) {
        ResourceUtils.init(context);
        AccountManager2.getInstance().init(context);
        GamePackageMonitor.getInstance().init(context);
    }

    /**
     * Pays the app's order and reports the result to callback. The checkout pages are the payment
     * part of the SDK, which is not in the build yet, so no order is paid.
     */
    public static void pay(Activity activity, PayInfo payInfo, ResultCallback callback) {
        init(activity);
        Logger.warn("UnionApi", "no checkout for order " + payInfo.getTransNo());
        callback.onResult(payInfo.getTransNo(), false, "-6");
    }
}
