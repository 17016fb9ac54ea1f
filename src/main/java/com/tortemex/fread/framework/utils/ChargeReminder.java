/*
 * Builds the bind-phone dialog at most once per day. It does so only after markPending has been
 * called and only when the user has no stored phone number. Every showIfNeeded call clears the
 * flag, whether or not the dialog appears.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;

/**
 * 充值提醒
 * <p>
 * 每天最多提醒一次
 */
public class ChargeReminder {

    private static boolean pending;

    public static void markPending() {
        pending = true;
    }

    public static void showIfNeeded(Context context) {
        if (!pending) {
            return;
        }

        // The time is saved only when the dialog was built, so a skipped check leaves the next
        // call still eligible.
        if (isStale("KEY_LAST_SHOW_TIME_AFTER_CHARGE") && shouldShow()) {
            showDialog(context);
            saveTime("KEY_LAST_SHOW_TIME_AFTER_CHARGE");
        }

        pending = false;
    }

    private static boolean isStale(String key) {
        // 0 means it was never shown. That time is not today, so it counts as stale.
        long l = PreferenceUtils.getLong(key, 0);
        return !DateUtils.isToday(l);
    }

    private static void showDialog(Context context) {
        // 去绑定
        new BindPhoneDialog(context);
    }

    private static void saveTime(String key) {
        PreferenceUtils.putLong(key, System.currentTimeMillis());
    }

    public static boolean shouldShow() {
        if (FYBrowserHelper.isRouterAvailable()) {
            String phone = new UserInfoStore().getPrefString("phoneNumfy");
            return TextUtils.isEmpty(phone);
        }
        return false;
    }
}
