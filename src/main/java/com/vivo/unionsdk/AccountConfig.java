package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.sdkplugin.account.AccountInfo2;

/**
 * The SDK's persistent settings: the account each client package signed in with, the real-name
 * state of accounts, and the config that the billing service sends (per client package or per
 * account).
 */
public final class AccountConfig {
    /**
     * The version code of this SDK, stored with each account that it saves.
     */
    static final int SDK_VERSION_CODE = 626;
    private static AccountConfig instance;
    private final SharedPreferences prefs;
    private final String hostPkg;

    private AccountConfig(Context context) {
        prefs = context.getSharedPreferences("union_account_config", Context.MODE_PRIVATE);
        hostPkg = context.getPackageName();
    }

    public static synchronized AccountConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AccountConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the account that pkg signed in with, and the SDK version that saved it.
     */
    public void saveAccount(String pkg, AccountInfo2 info) {
        prefs.edit().putString("account_" + pkg, info.toJson())
                .putInt("version_" + info.getOpenId(), SDK_VERSION_CODE).apply();
    }

    /**
     * The account that pkg last signed in with, or null.
     */
    public AccountInfo2 getUserInfo(String pkg) {
        String json = prefs.getString("account_" + pkg, null);
        return json == null ? null : AccountInfo2.fromJson(json);
    }

    /**
     * Forgets which SDK version saved the account; it is no longer signed in directly.
     */
    public void removeAccount(String openId) {
        prefs.edit().remove("version_" + openId).apply();
    }

    public int getVersionCode(String openId) {
        return prefs.getInt("version_" + openId, 0);
    }

    public void saveOpenId(String pkg, String openId) {
        prefs.edit().putString("openid_" + pkg, openId).apply();
    }

    /**
     * Whether the config asks the account to pass the real-name check before signing in to pkg.
     */
    public boolean needRealNameAuth(String openId, String pkg) {
        return prefs.getBoolean("realname_login_" + openId + "_" + pkg, false);
    }

    public void setRealNameAuthForLogin(String openId, String pkg, boolean need) {
        prefs.edit().putBoolean("realname_login_" + openId + "_" + pkg, need).apply();
    }

    public boolean isAlreadyRealNameAuth(String openId) {
        return prefs.getBoolean("realname_authed_" + openId, false);
    }

    public void setRealNameAuthed(String openId, boolean authed) {
        prefs.edit().putBoolean("realname_authed_" + openId, authed).apply();
    }

    /**
     * Whether events are tracked for the app that hosts the SDK; on until its config says no.
     */
    public boolean isTrackEnable() {
        return prefs.getBoolean("track_enable_" + hostPkg, true);
    }

    public void setVcoinEventPoint(String pkg, boolean enable) {
        prefs.edit().putBoolean("track_enable_" + pkg, enable).apply();
    }

    /**
     * Milliseconds between two uploads of stored events.
     */
    public long getUploadCycleTime() {
        return prefs.getLong("track_interval_" + hostPkg, 0L);
    }

    public void setTrackEventInterval(String pkg, long interval) {
        prefs.edit().putLong("track_interval_" + pkg, interval).apply();
    }

    public boolean isMobileUploadEnable() {
        return prefs.getBoolean("track_mobile_" + hostPkg, false);
    }

    public void setAllowMobileNetworkUpload(String pkg, boolean allow) {
        prefs.edit().putBoolean("track_mobile_" + pkg, allow).apply();
    }

    /**
     * Milliseconds that a stored event is kept before it is dropped unsent.
     */
    public long getTrackOverdueTime() {
        return prefs.getLong("track_expiry_" + hostPkg, 0L);
    }

    public void setTrackEventExpiryDate(String pkg, long expiry) {
        prefs.edit().putLong("track_expiry_" + pkg, expiry).apply();
    }
}
