/*
 * Process-wide singleton that reacts to a client game app's launch and login by queueing config,
 * menu, notify-bar and open-id requests. onClientLaunch refreshes the package config once its
 * next-config time has passed. When AccountManager holds an account for the package, onClientLogin
 * queues the menu and notify-bar requests, whose callbacks pass results to AssistManager, and may
 * also refresh the per-account config. The open id passed to onClientLogin is kept per package,
 * and parseClientConfig reads it back, so that method returns null for a package until a login has
 * been recorded.
 */
package com.vivo.unionsdk.settings;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.common.openid.OpenIdRequester;
import com.vivo.sdkplugin.payment.parser.NotifyBarParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.config.MenuParser;
import com.vivo.unionsdk.config.MenuResult;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestException;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class UnionSettings {
    /**
     * Maps a package name to the openId string from the latest onClientLogin for it; a later login
     * for the same package replaces the entry.
     */
    private Map clientOpenIds = new HashMap();
    private static UnionSettings sInstance;
    /**
     * Application context, taken in the constructor so the long-lived singleton holds no Activity.
     */
    Context context;

    private UnionSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized UnionSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnionSettings(context);
        }
        return sInstance;
    }

    public final void onClientLaunch(String clientPkgName) {
        Logger.info("UnionSettings", "onClientLaunch, appType = " + SdkManager.getGameType(this.context, clientPkgName) + " currenttime = " + System.currentTimeMillis() + " nextTime = " + AccountConfig.getInstance(this.context).getNextConfigTime(clientPkgName));
        // Only game types 0 and 2 get a refresh at launch, and only once the current time is past
        // the stored next-config time for this package. Here null is passed where onClientLogin
        // passes the account open id.
        if ((SdkManager.getGameType(this.context, clientPkgName) == 0 || SdkManager.getGameType(this.context, clientPkgName) == 2) && System.currentTimeMillis() > AccountConfig.getInstance(this.context).getNextConfigTime(clientPkgName)) {
            PaymentUtils.requestConfigInfo(this.context, clientPkgName, (String) null);
        }

        // Makes sure the tracker is set up
        TrackManager.getInstance(this.context);
    }

    public final void onClientLogin(String clientPkgName, String openId, boolean loginRestoreByClient) {
        Logger.debug("UnionSettings", "onClientLogin, clientPkgName = " + clientPkgName + ", loginRestoreByClient = " + loginRestoreByClient);
        // Event 059 is recorded only for fresh logins, not restored ones. Its value is the version
        // code of the hosting app, not of the client.
        if (!loginRestoreByClient) {
            TrackApi.addAccountTrackEvent(this.context, "059", String.valueOf(AppUtils.getVersionCode(this.context, this.context.getPackageName())), (String)null, (String)null);
        }

        // Both server requests below need an account registered for the package, and the menu
        // request sends that account's open id as uid.
        if (AccountManager.getInstance().getAccountByPkg(clientPkgName) != null) {
            HashMap params = new HashMap();
            params.put("version", "2.0.0");
            params.put("sdkVersion", "626");
            // The package is sent with a suffix, e.g. a.b becomes a.b_game.
            params.put("packageName", clientPkgName + "_game");
            params.put("model", Build.MODEL);
            params.put("imei", DeviceUtils.getImei(this.context));
            params.put("uid", AccountManager.getInstance().getAccountByPkg(clientPkgName).getOpenId());
            params.put("clientPkg", clientPkgName);
            // LoginResultCallback saves the returned menu JSON and forwards the MenuResult, and
            // MenuParser parses the response for this package.
            RequestManager.addRequest(this.context, Constants.MENU_CONFIG_URL, params, new LoginResultCallback(this, clientPkgName), new MenuParser(this.context, clientPkgName));
            HashMap queryParams = PaymentUtils.buildQueryParams(this.context, clientPkgName);
            AccountInfo account = AccountManager.getInstance().getAccountByPkg(clientPkgName);
            // Visitor accounts are sent as visitor=1 and all others as 0.
            if (account != null) {
                queryParams.put("uid", account.getOpenId());
                queryParams.put("visitor", account.isVisitor() ? "1" : "0");
            }

            queryParams.put("appId", SdkManager.getAppId(this.context, clientPkgName));
            // The response goes through NotifyBarParser and, on success, to AssistManager through
            // ReportCallback.
            RequestManager.addEntityRequest(this.context, 1, Constants.NOTIFY_BAR_URL, queryParams, new ReportCallback(this), new NotifyBarParser(this.context));
        }

        // Stored even when no account exists for the package, so parseClientConfig can still find
        // it.
        this.clientOpenIds.put(clientPkgName, openId);
        if (!loginRestoreByClient && AccountManager.getInstance().getAccountByPkg(clientPkgName) != null) {
            // Like the branches above and below, this runs only when an account is registered
            // for clientPkgName.
            OpenIdRequester.requestOpenIdInfo(this.context, clientPkgName, AccountManager.getInstance().getAccountByPkg(clientPkgName).getOpenId(), AppUtils.getVersionName(this.context), new OpenIdCallback(this));
        }

        AccountInfo currentAccount = AccountManager.getInstance().getAccountByPkg(clientPkgName);
        if (currentAccount != null) {
            String accountOpenId = currentAccount.getOpenId();
            Logger.info("UnionSettings", "next config opid = " + accountOpenId + ", time = " + AccountConfig.getInstance(this.context).getNextAccountConfigTime(accountOpenId));
            // The per-account refresh runs for fresh and restored logins alike, once now is past
            // the next time stored for this open id.
            if (System.currentTimeMillis() > AccountConfig.getInstance(this.context).getNextAccountConfigTime(accountOpenId)) {
                PaymentUtils.requestConfigInfo(this.context, clientPkgName, accountOpenId);
            }
        }

        // Set even when no account was found and no request was sent.
        AccountConfig.getInstance(this.context).setClientLogin(true);
    }

    /**
     * Parses the string stored by onClientLogin for pkgName with a MenuParser built with the extra
     * true flag. Returns null when nothing is stored, when parsing throws, or when the parser
     * yields something other than a MenuResult.
     */
    public final MenuResult parseClientConfig(String pkgName) {
        String config = (String)this.clientOpenIds.get(pkgName);
        if (TextUtils.isEmpty(config)) {
            return null;
        } else {
            MenuParser parser = new MenuParser(this.context, pkgName, true);
            try {
                LoadResult result = parser.parse(config);
                if (result instanceof MenuResult) {
                    return (MenuResult)result;
                }
            } catch (RequestException e) {
                ;
            } catch (JSONException e) {
                ;
            }

            return null;
        }
    }
}
