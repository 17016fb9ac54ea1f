/*
 * Gives the host app its entry points: init sets up the SDK's shared state, and login and pay each
 * call init first and then open an SDK page. pay chooses between the two checkouts by whether the
 * SDK holds an account for the app's package. Before the page opens, it registers the client, runs
 * the config check and stores the callback under the order's trans no.
 */
package com.vivo.unionsdk.api;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.GamePackageMonitor;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.settings.UnionSettings;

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
        AccountManager.getInstance().init(context);
        GamePackageMonitor.getInstance().init(context);
    }

    /**
     * Opens the SDK's login page (page 4): an account that the app signed in with before signs in
     * again, else the form asks for one.
     */
    public static void login(Activity activity) {
        init(activity);
        PageLauncher.launch(activity, 4, activity.getPackageName(), null);
    }

    /**
     * Opens the checkout for the app's order; callback hears how it ended (paid, or the code why
     * not). A user who signed in with the SDK's account pays as in an online game, else the order
     * is paid on its own (a single game's checkout). The client's config is fetched when due.
     */
    public static void pay(Activity activity, PayInfo payInfo, ResultCallback callback) {
        init(activity);
        String pkg = activity.getPackageName();
        // 1 when a stored account exists for the package, else 0. For example, an app that never
        // signed in through the SDK gets 0 and the single checkout.
        int gameType = AccountManager.getInstance().getAccountByPkg(pkg) != null ? 1 : 0;
        SdkManager.registerClient(pkg, payInfo.getAppId(), gameType);
        UnionSettings.getInstance(activity).onClientLaunch(pkg);
        // Stored under the order's trans no before the page is launched.
        SdkManager.getInstance().addPayCallback(payInfo.getTransNo(), callback);
        // toParams receives true only for the online checkout.
        PageLauncher.launch(activity, gameType == 0 ? PageLauncher.PAGE_SINGLE_PAYMENT : PageLauncher.PAGE_ONLINE_PAYMENT,
                pkg, payInfo.toParams(gameType == 1));
    }
}
