package com.vivo.sdkplugin.account.util;

import android.os.Build;

/**
 * The system facts that feedback is sent with.
 */
public final class FeedSysUtil {
    /**
     * Each call reads android.os.Build again; nothing is cached here.
     */
    public static String getSysModel() {
        return Build.MODEL;
    }

    public static String getHardVersion() {
        return Build.HARDWARE;
    }

    public static String getSoftVersion() {
        // This is the user-visible release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
}
