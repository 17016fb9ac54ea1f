/*
 * Records the app's received and sent byte counters as the baseline later traffic is measured
 * against, and sets fallbackMode to choose between the TrafficUtil reader and TrafficStats for
 * later reads.
 */
package com.welvilio.traffic;

import android.net.TrafficStats;

import com.welvilio.agent.android.util.TrafficUtil;

public final class TrafficBaseline {
    public static boolean fallbackMode = false;
    public static long rxBaseline;
    public static long txBaseline;
    public static int uid;

    public static long getRxBaseline() {
        return rxBaseline;
    }

    public static void initialize(int appUid) {
        uid = appUid;
        String rawBaseline = TrafficUtil.getUidTraffic(uid);
        // Example: "1200@800" gives rx 1200 and tx 800; a non-numeric part throws
        // NumberFormatException; any other split keeps the previous values, 0 on the first call,
        // which triggers the fallback.
        String[] bytes = rawBaseline.split("@");
        if (bytes.length == 2) {
            rxBaseline = Long.valueOf(bytes[0]).longValue();
            txBaseline = Long.valueOf(bytes[1]).longValue();
        }
        // no usable counters from the reader: use TrafficStats from now on
        if (rxBaseline <= 0 || txBaseline <= 0) {
            fallbackMode = true;
            rxBaseline = TrafficStats.getUidRxBytes(appUid);
            txBaseline = TrafficStats.getUidTxBytes(appUid);
        }
    }

    public static long getTxBaseline() {
        return txBaseline;
    }
}
