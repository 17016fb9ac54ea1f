/*
 * Tests how received traffic is split between wifi and everything else. TrafficReceiver adds a
 * sample when a wifi-state broadcast closes an interval. TrafficSnapshot.refresh then sets the
 * wifi samples against the bytes received since TrafficBaseline's baseline.
 */
package com.welvilio.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
    /**
     * Builds a WIFI_STATE_CHANGED broadcast, in which Android's wifi_state 3 means enabled and 1
     * means disabled.
     */
    private static Intent wifi(int state) {
        return new Intent("android.net.wifi.WIFI_STATE_CHANGED").putExtra("wifi_state", state);
    }

    @Test
    public void wifiIntervalsAreSplitFromTheRestOfTheTraffic() {
        TrafficReceiver.samples.clear();
        TrafficBaseline.initialize(Process.myUid());
        assertTrue("no kernel counters here: TrafficStats", TrafficBaseline.fallbackMode);

        TrafficReceiver receiver = new TrafficReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), wifi(3));
        assertTrue(TrafficReceiver.wifiActive);
        receiver.onReceive(RuntimeEnvironment.getApplication(), wifi(1));
        assertFalse(TrafficReceiver.wifiActive);
        // Closing the wifi interval adds exactly one sample.
        assertEquals(1, TrafficReceiver.samples.size());

        // 1000 bytes came in since the baseline, 800 of them in a closed wifi interval
        TrafficReceiver.samples.add(800L);
        // Lowering the baseline by 1000 makes refresh see 1000 more received bytes than the
        // counters report.
        TrafficBaseline.rxBaseline -= 1000;
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.refresh();
        assertEquals(800, snapshot.totalBytes);
        assertEquals(200, snapshot.unattributedBytes);
        // refresh drains the sample list, so the same samples are not counted again on the next
        // call.
        assertTrue(TrafficReceiver.samples.isEmpty());
    }
}
