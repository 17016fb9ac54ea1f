/*
 * Controls the active network through Robolectric's connectivity shadow and advances the main
 * looper five minutes at a time to run upload cycles. It then counts what reached
 * VivoRoutes.events and what remains in the event database. Events added on Wi-Fi go out in one
 * cycle and are deleted. On mobile data nothing goes out until the config allows it and initTrack
 * runs. An event added while the vcoin event switch is off is never stored.
 */
package com.vivo.unionsdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.UnionTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stub.server.VivoRoutes;

/**
 * Events are stored as they come and uploaded in batches, each upload cycle, on Wi-Fi (or on mobile
 * data where the config allows it); uploaded ones are deleted.
 */
public class TrackManagerTest extends UnionTestBase {
    /**
     * Makes a connected network of the given type the active one, so the upload check sees Wi-Fi
     * or mobile data.
     */
    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** Lets an upload cycle (5 minutes by default) pass. */
    private void nextCycle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    /**
     * Sums the account, pay and common lists that queryEvents fills, with Long.MAX_VALUE as the
     * bound, giving the number of events still stored.
     */
    private int stored() {
        ArrayList account = new ArrayList();
        ArrayList pay = new ArrayList();
        ArrayList common = new ArrayList();
        TrackEventDbHelper.queryEvents(app, account, pay, common, Long.MAX_VALUE);
        return account.size() + pay.size() + common.size();
    }

    @Test
    public void eventsAreUploadedInABatchOnceAndThenDropped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        TrackApi.addAccountTrackEvent(app, "003", "--", PKG, null);
        // The two events differ in value and main id but go out in the same cycle, so two events
        // arrive.
        TrackApi.addAccountTrackEvent(app, "007", "1", PKG, "main-id");
        nextCycle();
        waitFor(() -> VivoRoutes.events.size() == 2);
        Map<String, Object> event = (Map<String, Object>) VivoRoutes.events.get(1);
        assertEquals(PKG, event.get("pkg"));
        // The order within a batch is not relied on, so either key is accepted.
        assertTrue(event.get("key").equals("003") || event.get("key").equals("007"));

        // Deletion follows the upload off the main thread, so the test polls until the store is
        // empty.
        waitFor(() -> stored() == 0);
        TrackApi.addAccountTrackEvent(app, "059", "x", PKG, null);
        nextCycle();
        waitFor(() -> VivoRoutes.events.size() == 3 && stored() == 0);
        // A further cycle with nothing stored must send nothing, so after a short pause the count
        // is still 3.
        nextCycle();
        Thread.sleep(100);
        assertEquals(3, VivoRoutes.events.size());
    }

    @Test
    public void mobileDataUploadsOnlyWhereTheConfigAllows() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        TrackApi.addAccountTrackEvent(app, "003", "--", PKG, null);
        nextCycle();
        // On mobile data with the default config the cycle uploads nothing.
        assertTrue(VivoRoutes.events.isEmpty());

        AccountConfig.getInstance(app).setAllowMobileNetworkUpload(PKG, true);
        // initTrack runs after the config change, and the next cycle then uploads on mobile data.
        TrackApi.initTrack(app, PKG);
        TrackApi.addAccountTrackEvent(app, "004", "--", PKG, null);
        nextCycle();
        // Both events arrive, the one held back earlier and the new one, which shows the first was
        // kept rather than dropped.
        waitFor(() -> VivoRoutes.events.size() == 2);
    }

    @Test
    public void noEventIsKeptWhileTheConfigTurnsTrackingOff() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        AccountConfig.getInstance(app).setVcoinEventPoint(PKG, false);
        TrackApi.addAccountTrackEvent(app, "003", "--", PKG, null);
        // The event added with the switch off is not kept, so after initTrack only 004 reaches the
        // server.
        AccountConfig.getInstance(app).setVcoinEventPoint(PKG, true);
        TrackApi.initTrack(app, PKG);
        TrackApi.addAccountTrackEvent(app, "004", "--", PKG, null);
        nextCycle();
        waitFor(() -> VivoRoutes.events.size() == 1);
        assertEquals("004", ((Map) VivoRoutes.events.get(0)).get("key"));
    }
}
