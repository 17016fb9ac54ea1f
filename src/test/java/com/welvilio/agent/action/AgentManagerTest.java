/*
 * Tests how the app's visibility reaches listeners, using Robolectric's controllable clock and
 * main looper. The first test drives AgentManager's activity hooks and a memory-trim callback,
 * then checks the foreground and background events and the recorded background time. The second
 * checks that ForegroundMonitor reports leaving the foreground only after a 30-second delay. Both
 * use process-wide singletons, so each test registers its listener and removes it in a finally
 * block, which keeps it from seeing other tests' events.
 */
package com.welvilio.agent.action;

import static org.junit.Assert.assertEquals;

import android.content.ComponentCallbacks2;

import com.welvilio.agent.android.util.UiCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgentManagerTest {
    @Test
    public void resumeAndStopTellForegroundAndBackground() {
        AgentManager manager = AgentManager.getInstance();
        final List<String> events = new ArrayList<>();
        AppStateCallback callback = new AppStateCallback() {
            public void onForeground() {
                events.add("foreground");
            }

            public void onBackground() {
                events.add("background");
            }
        };
        // Starts from the hidden state so that the first resume counts as a change into the
        // foreground, whatever earlier tests left in the singleton.
        manager.onUiHidden();
        manager.register(callback);
        try {
            manager.onActivityResume();
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            manager.onActivityStop();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
            // A second stop while already in the background adds no event, so the list below still
            // holds one background entry.
            manager.onActivityStop();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            assertEquals(Arrays.asList("foreground", "background"), events);
            // 2000000 matches the 2 s advanced after the latest stop taken in microseconds, not
            // the 7 s since the first stop, so the repeated stop restarts the measure.
            assertEquals(2000000, manager.getBackgroundTime());

            manager.onActivityResume();
            // A TRIM_MEMORY_UI_HIDDEN trim through UiCallbackListener is a second route to the
            // background and gives the fourth event without any call to onActivityStop.
            new UiCallbackListener().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            assertEquals(Arrays.asList("foreground", "background", "foreground", "background"), events);
        } finally {
            manager.unregister(callback);
        }
    }

    @Test
    public void leavingTheForegroundIsToldOnlyAfterThirtySeconds() {
        final List<ForegroundState> states = new ArrayList<>();
        ForegroundListener listener = states::add;
        ForegroundMonitor monitor = ForegroundMonitor.getInstance();
        monitor.addListener(listener);
        try {
            String page = "Home";
            monitor.setForegroundSource(page);
            // Runs the tasks already posted, so the IN_FOREGROUND report is delivered before the
            // source is cleared.
            ShadowLooper.idleMainLooper();
            monitor.clearForegroundSource(page);
            // After 29 s the delayed report is still pending, so only the foreground state has
            // been seen.
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertEquals(Arrays.asList(ForegroundState.IN_FOREGROUND), states);
            // One more second reaches the 30 s mark, and the delayed NOT_IN_FOREGROUND report
            // runs.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(Arrays.asList(ForegroundState.IN_FOREGROUND, ForegroundState.NOT_IN_FOREGROUND), states);
        } finally {
            monitor.removeListener(listener);
        }
    }
}
