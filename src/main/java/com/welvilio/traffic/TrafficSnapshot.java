/*
 * Measures the app's traffic since the last refresh and splits it into bytes seen during wifi
 * sessions and the rest. Each refresh reads current counters and subtracts TrafficBaseline. It
 * then moves the baseline to the current totals and clears TrafficReceiver.samples, so every byte
 * and every finished session is counted once.
 */
package com.welvilio.traffic;

import android.net.TrafficStats;

import com.welvilio.agent.android.util.TrafficUtil;

public final class TrafficSnapshot {
    private int uid;
    /**
     * Results of the last refresh: wifi-session bytes here, remaining bytes in unattributedBytes.
     */
    public long totalBytes;
    public long unattributedBytes;
    private long rxTotal;
    private long txTotal;
    private long rxDelta;
    private long txDelta;

    public final void refresh() {
        this.uid = TrafficBaseline.uid;
        if (TrafficBaseline.fallbackMode) {
            this.rxTotal = TrafficStats.getUidRxBytes(this.uid);
            this.txTotal = TrafficStats.getUidTxBytes(this.uid);
        } else {
            // A reply without two parts leaves the totals from the previous refresh, 0 on the
            // first.
            String[] bytes = TrafficUtil.getUidTraffic(this.uid).split("@");
            if (bytes.length == 2) {
                this.rxTotal = Long.valueOf(bytes[0]);
                this.txTotal = Long.valueOf(bytes[1]);
            }
        }
        this.rxDelta = this.rxTotal - TrafficBaseline.rxBaseline;
        this.txDelta = this.txTotal - TrafficBaseline.txBaseline;
        long ambiguousBytes = 0;
        int i;
        if (TrafficReceiver.wifiActive) {
            // wifi is still on: count the bytes since it came up and restart the wifi interval here
            long lastWifi = this.rxTotal - TrafficReceiver.wifiStartRx;
            long lastWifiTx = this.txTotal - TrafficReceiver.wifiStartTx;
            TrafficReceiver.wifiStartRx = this.rxTotal;
            TrafficReceiver.wifiStartTx = this.txTotal;
            TrafficBaseline.rxBaseline = this.rxTotal;
            TrafficBaseline.txBaseline = this.txTotal;
            long mobileBytes = 0;
            i = 0;
            while (i < TrafficReceiver.samples.size()) {
                mobileBytes += ((Long) TrafficReceiver.samples.get(i)).longValue();
                i++;
            }
            TrafficReceiver.samples.clear();
            // Example: delta 4000, samples [600] and 700 bytes since wifi came up give totalBytes
            // 1300 and unattributedBytes 2700.
            this.totalBytes = mobileBytes + lastWifi + lastWifiTx;
            this.unattributedBytes = (this.rxDelta + this.txDelta) - this.totalBytes;
            return;
        }
        TrafficBaseline.rxBaseline = this.rxTotal;
        TrafficBaseline.txBaseline = this.txTotal;
        i = 0;
        while (i < TrafficReceiver.samples.size()) {
            ambiguousBytes += ((Long) TrafficReceiver.samples.get(i)).longValue();
            i++;
        }
        TrafficReceiver.samples.clear();
        this.unattributedBytes = (this.rxDelta + this.txDelta) - ambiguousBytes;
        // Equals the samples sum; example: delta 4000 and samples [600, 400] give
        // unattributedBytes 3000 and totalBytes 1000.
        this.totalBytes = (this.rxDelta + this.txDelta) - this.unattributedBytes;
    }
}
