/*
 * Stores all of the SDK's settings in one private SharedPreferences file, opened once from the
 * application context and shared by every caller. Each value lives under a prefix joined with a
 * package name, an open id or nothing, so one file holds entries for many clients and accounts.
 * Getters fall back to false, 0, an empty string or null when nothing was written. Setters commit
 * with apply(), which updates the in-memory values at once and writes to disk later. Several
 * getters read only the host package's entry, while their setters accept any package.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.payment.model.PayChannelResult;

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
    /**
     * Created on the first getInstance call; the contexts passed to later calls are ignored.
     */
    private static AccountConfig instance;
    private final SharedPreferences prefs;
    private final String hostPkg;

    private AccountConfig(Context context) {
        prefs = context.getSharedPreferences("union_account_config", Context.MODE_PRIVATE);
        // The host app's package, used as the key suffix by the tracking getters.
        hostPkg = context.getPackageName();
    }

    /**
     * Synchronized so that two threads cannot build two instances. The application context is used
     * so that the singleton never holds on to an Activity.
     */
    public static synchronized AccountConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AccountConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the account that pkg signed in with, and the SDK version that saved it.
     */
    public void saveAccount(String pkg, AccountInfo info) {
        // Both keys are written in one edit. The version is keyed by open id, not by package, so
        // two packages that save the same account share one version entry.
        prefs.edit().putString("account_" + pkg, info.toJson())
                .putInt("version_" + info.getOpenId(), SDK_VERSION_CODE).apply();
    }

    /**
     * The account that pkg last signed in with, or null.
     */
    public AccountInfo getUserInfo(String pkg) {
        String json = prefs.getString("account_" + pkg, null);
        return json == null ? null : AccountInfo.fromJson(json);
    }

    /**
     * Forgets which SDK version saved the account; it is no longer signed in directly.
     */
    public void removeAccount(String openId) {
        // Only the version entry goes: getUserInfo still returns the account saved under account_
        // plus the package.
        prefs.edit().remove("version_" + openId).apply();
    }

    public int getVersionCode(String openId) {
        // 0 means no version was stored or it was removed.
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
        // Defaults to true, unlike the other switches in this class, which default to false.
        return prefs.getBoolean("track_enable_" + hostPkg, true);
    }

    public void setVcoinEventPoint(String pkg, boolean enable) {
        // Writes for any package, but isTrackEnable reads only the host package's key. The same
        // split holds for the interval, mobile-upload and expiry setters below.
        prefs.edit().putBoolean("track_enable_" + pkg, enable).apply();
    }

    /**
     * Milliseconds between two uploads of stored events.
     */
    public long getUploadCycleTime() {
        // 0 when no config has set it.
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

    // The billing service's config, per client package (user) or per account (open id).

    public void setRealNameRequired(String key, boolean required) {
        // Package names and open ids share this one prefix, so an entry is told apart only by the
        // key value that the caller passes.
        prefs.edit().putBoolean("realname_required_" + key, required).apply();
    }

    /**
     * Whether the config asks the user of this client (or account) to pass the real-name check.
     */
    public boolean isRealNameRequired(String key) {
        return prefs.getBoolean("realname_required_" + key, false);
    }

    public void setRealNameAuthByOpenId(boolean need, String openId) {
        prefs.edit().putBoolean("realname_pay_" + openId, need).apply();
    }

    /**
     * Whether the config asks the account to pass the real-name check before it pays.
     */
    public boolean isRealNameAuth(String openId) {
        return prefs.getBoolean("realname_pay_" + openId, false);
    }

    public long getRealNameTipTime(String pkg) {
        // 0 when no tip time was stored for the package.
        return prefs.getLong("realname_tip_" + pkg, 0L);
    }

    public void setRealNameTipTime(String pkg, long time) {
        prefs.edit().putLong("realname_tip_" + pkg, time).apply();
    }

    /**
     * When the config of the client is due again.
     */
    public long getNextConfigTime(String pkg) {
        // 0 until a time is stored for the package.
        return prefs.getLong("config_next_" + pkg, 0L);
    }

    public void setConfigExpireTimeByUser(long time, String pkg) {
        prefs.edit().putLong("config_next_" + pkg, time).apply();
    }

    public long getNextAccountConfigTime(String openId) {
        // Kept apart from the per-package time by the account_ part of its key.
        return prefs.getLong("config_next_account_" + openId, 0L);
    }

    public void setConfigExpireTimeByOpenId(long time, String openId) {
        prefs.edit().putLong("config_next_account_" + openId, time).apply();
    }

    public void setChannel7Supported(String pkg, boolean supported) {
        prefs.edit().putBoolean("channel7_" + pkg, supported).apply();
    }

    public void setCustService(String text) {
        // One text for all clients, so the last writer wins.
        prefs.edit().putString("cust_service", text).apply();
    }

    /**
     * The customer service text of the last config or channel list.
     */
    public String getServiceText() {
        return prefs.getString("cust_service", "");
    }

    public void setClientLogin(boolean login) {
        prefs.edit().putBoolean("client_login", login).apply();
    }

    public void saveMenuJson(String pkg, String json) {
        prefs.edit().putString("menu_" + pkg, json).apply();
    }

    public void setVisitor(boolean visitor) {
        prefs.edit().putBoolean("visitor", visitor).apply();
    }

    // The checkout.

    /**
     * The channel paid with last, listed first next time.
     */
    public int getPreferredChannel() {
        // 0 when nothing has been paid yet.
        return prefs.getInt("last_pay_channel", 0);
    }

    public void setLastPayChannel(int channel) {
        prefs.edit().putInt("last_pay_channel", channel).apply();
    }

    public String getTicketCode() {
        return prefs.getString("ticket_code", "");
    }

    public void setTicketCode(String code) {
        prefs.edit().putString("ticket_code", code).apply();
    }

    public long getTipsClosedTime() {
        return prefs.getLong("tips_closed", 0L);
    }

    public void setTipsClosedTime(long time) {
        prefs.edit().putLong("tips_closed", time).apply();
    }

    /**
     * Remembers the order that pkg is paying, until the payment ends (onPaymentFinished).
     */
    public void saveTransNo(String pkg, String transNo) {
        prefs.edit().putString("trans_no_" + pkg, transNo).apply();
    }

    /**
     * The order of pkg whose payment never ended, or null.
     */
    public String getTrackTag(String pkg) {
        return prefs.getString("trans_no_" + pkg, null);
    }

    public void onPaymentFinished(String pkg) {
        // Removing the key makes getTrackTag return null again for the package.
        prefs.edit().remove("trans_no_" + pkg).apply();
    }

    // Password-free payment (withholding): its limits and switches.

    /**
     * Whether clients with accounts of their own may offer password-free payment.
     */
    public boolean isFreePaySupported() {
        return prefs.getBoolean("withhold_switch", false);
    }

    public void setWithholdSwitch(boolean on) {
        prefs.edit().putBoolean("withhold_switch", on).apply();
    }

    /**
     * The largest amount, in fen, that is paid without a password.
     */
    public long getFreePayLimit() {
        return prefs.getLong("withhold_limit", 0L);
    }

    public void setWithholdLimit(long limit) {
        prefs.edit().putLong("withhold_limit", limit).apply();
    }

    /**
     * How many times the password-free option is shown checked before it is left unchecked.
     */
    public int getFreePayShowLimit() {
        return prefs.getInt("withhold_check_count", 0);
    }

    public void setWithholdCheckCount(int count) {
        prefs.edit().putInt("withhold_check_count", count).apply();
    }

    public int getFreePayShowCount(String openId) {
        // 0 until a count is stored for the account.
        return prefs.getInt("free_pay_shown_" + openId, 0);
    }

    public void setFreePayShowCount(String openId, int count) {
        prefs.edit().putInt("free_pay_shown_" + openId, count).apply();
    }

    public void resetFreePayShowCount(String openId) {
        // Removes the count, so getFreePayShowCount returns 0 again.
        prefs.edit().remove("free_pay_shown_" + openId).apply();
    }

    /**
     * Whether to offer password-free payment after an order is paid.
     */
    public boolean isFreePaySwitchOn() {
        return prefs.getBoolean("withhold_payed_switch", false);
    }

    /**
     * Keeps the password-free settings of a channel list.
     */
    public void updateFreePayInfo(PayChannelResult result) {
        // Writes the same withhold_limit key as setWithholdLimit, so whichever runs later decides
        // what getFreePayLimit returns.
        prefs.edit().putBoolean("withhold_payed_switch", result.isWithholdPayedSwitch())
                .putLong("withhold_limit", result.getSingleAmount()).apply();
    }

    /**
     * Whether the user of pkg left password-free payment unchecked, so it is offered after the
     * payment.
     */
    public boolean isFreePayNeeded(String pkg) {
        return prefs.getBoolean("free_pay_offer_" + pkg, false);
    }

    public void setFreePayFlag(String pkg, boolean offer) {
        prefs.edit().putBoolean("free_pay_offer_" + pkg, offer).apply();
    }

    public boolean isFreePayDialogShown(String openId) {
        return prefs.getBoolean("free_pay_dialog_" + openId, false);
    }

    public void setFreePayDialogShown(String openId) {
        // Only ever sets true, and nothing in this class clears it, so once recorded it stays for
        // the account.
        prefs.edit().putBoolean("free_pay_dialog_" + openId, true).apply();
    }
}
