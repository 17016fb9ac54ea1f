/*
 * Signs reader1 in against ApiStub's server, attaches a RedPacketViewManager to an empty container
 * in a live activity, and opens chapters until the manager adds its packet view. It then taps the
 * packet and checks both sides: the money text, the hidden touch area, the packet marked opened on
 * the server and the user's scroll count there.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RedPacketViewManagerTest {

    @Test
    public void packetDueAfterTwentyMinutesOpensWithItsScrolls() throws Exception {
        ApiStub stub = new ApiStub();
        try {
            // The looper's clock (which DateUtils.isToday reads) set to the real day; reader1 has
            // read 25 minutes today on the server.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // The session key from the server's sign-in is stored where the app keeps it, so the
            // manager's calls run as reader1.
            PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
            FYBindPhoneActivity activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            RedPacketViewManager manager = new RedPacketViewManager(activity, container);
            manager.onActivityResume();
            // The first chapter fetches the reading event; a later one finds the packet due.
            ApiStub.await(() -> {
                // Checking the count before each call opens another chapter only until the packet
                // view appears, so the loop stops at exactly one child.
                if (container.getChildCount() == 0) {
                    manager.onOpenChapter();
                }
                return container.getChildCount() == 1;
            });
            // Advances the main looper's clock two seconds so work the view posts with a delay has
            // run before the touch area is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View touch = container.findViewById(R.id.red_packet_touch_area);
            assertEquals(View.VISIBLE, touch.getVisibility());

            touch.performClick();
            TextView money = container.findViewById(R.id.red_packet_money);
            ApiStub.await(() -> "50".contentEquals(money.getText()));
            assertEquals(View.GONE, touch.getVisibility());
            assertTrue(stub.api.redPackets.values().iterator().next().get("opened").getAsBoolean());
            assertEquals(50, stub.api.user("reader1").get("scrolls").getAsInt());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into
            // later tests.
            stub.server.stop();
        }
    }
}
