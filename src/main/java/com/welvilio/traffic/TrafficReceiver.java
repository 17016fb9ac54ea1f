/*
 * Tracks app traffic per wifi session from WIFI_STATE_CHANGED broadcasts. Enabling wifi stores the
 * app's counters as a start point, and disabling adds the bytes used since then to samples.
 * TrafficSnapshot.refresh sums and clears samples and moves the start points while wifi stays on,
 * so both classes share these static fields. The uid is copied from TrafficBaseline, so initialize
 * must run before a receiver is built.
 */
package com.welvilio.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.welvilio.agent.android.util.TrafficUtil;
import com.welvilio.agent.core.AgentImpl;

import java.util.ArrayList;
import java.util.List;

public final class TrafficReceiver extends BroadcastReceiver {
    public static long wifiStartRx;
    public static long wifiStartTx;
    /**
     * True between an enable and a disable broadcast; refresh reads it to split out the current
     * session.
     */
    public static boolean wifiActive = false;
    /**
     * Counts enable broadcasts so only the first can start from the app baseline.
     */
    private static int wifiOnCount = 0;
    private static long rxDelta;
    /**
     * Bytes, rx plus tx, of each finished wifi session, waiting for refresh.
     */
    public static List samples = new ArrayList();
    private static long rxCurrent;
    private static long txDelta;
    private static long txCurrent;
    private int uid;

    public TrafficReceiver() {
        this.uid = TrafficBaseline.uid;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String uidSpeed;
        String[] bytes;
        if (intent.getAction().equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // State 3 is WIFI_STATE_ENABLED and 1 is WIFI_STATE_DISABLED; a missing extra defaults
            // to 1, and other states are ignored.
            switch (intent.getIntExtra("wifi_state", 1)) {
                case 1:
                    // A disable with no recorded enable adds no sample, so repeated disables count
                    // nothing.
                    if (!wifiActive) {
                        rxDelta = 0;
                        txDelta = 0;
                        wifiActive = false;
                        return;
                    }
                    if (TrafficBaseline.fallbackMode) {
                        rxCurrent = TrafficStats.getUidRxBytes(this.uid);
                        txCurrent = TrafficStats.getUidTxBytes(this.uid);
                    } else {
                        uidSpeed = "-1@-1";
                        try {
                            // The "-1@-1" default stays when the query throws, which sends the
                            // read to getUidTraffic.
                            uidSpeed = TrafficUtil.queryUidTraffic(this.uid);
                        } catch (Throwable th) {
                        }
                        // use the other reader when the query gave no counters
                        bytes = ("-1@-1".endsWith(uidSpeed) ? TrafficUtil.getUidTraffic(this.uid) : uidSpeed).split("@");
                        // With no two parts, rxCurrent and txCurrent keep their last values.
                        if (bytes.length == 2) {
                            rxCurrent = Long.valueOf(bytes[0]);
                            txCurrent = Long.valueOf(bytes[1]);
                        }
                    }
                    // Example: start 5000/3000 and current 9000/4000 give deltas 4000 and 1000 and
                    // a sample of 5000.
                    rxDelta = rxCurrent - wifiStartRx;
                    txDelta = txCurrent - wifiStartTx;
                    samples.add(Long.valueOf(rxDelta + txDelta));
                    wifiActive = false;
                    return;
                case 3:
                    wifiActive = true;
                    // Counted before the foreground check, so only the first enable since process
                    // start can use the baseline.
                    wifiOnCount++;
                    if (TrafficBaseline.fallbackMode) {
                        wifiStartRx = TrafficStats.getUidRxBytes(this.uid);
                        wifiStartTx = TrafficStats.getUidTxBytes(this.uid);
                    } else {
                        uidSpeed = "-1@-1";
                        try {
                            uidSpeed = TrafficUtil.queryUidTraffic(this.uid);
                        } catch (Throwable th) {
                        }
                        bytes = ("-1@-1".endsWith(uidSpeed) ? TrafficUtil.getUidTraffic(this.uid) : uidSpeed).split("@");
                        if (bytes.length == 2) {
                            wifiStartRx = Long.valueOf(bytes[0]);
                            wifiStartTx = Long.valueOf(bytes[1]);
                        }
                    }
                    // the first wifi interval in the foreground starts at the app's baseline
                    if (AgentImpl.inForeground && wifiOnCount == 1) {
                        wifiStartRx = TrafficBaseline.getRxBaseline();
                        wifiStartTx = TrafficBaseline.getTxBaseline();
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
