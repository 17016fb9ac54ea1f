package com.tortemex.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.tortemex.fread.bookstore.StoreStub;
import com.tortemex.fread.framework.utils.DeviceInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.ShellRoutes;

/**
 * The API stand-in for the app start's tests, on a device whose clock shows today (Robolectric's
 * starts in 1970, which the once-a-day offers read as today) with room on its mounted storage.
 */
public class ShellStub extends StoreStub {
    public final ShellRoutes shell;

    public ShellStub() throws Exception {
        // The shell routes are registered on the server that StoreStub started.
        shell = ShellRoutes.of(server);
        // The clock is set to the real time, so the once-a-day checks compare against today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1,048,576 blocks in total, free and available.
        ShadowStatFs.registerStats(DeviceInfo.getStorageRoot(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** The keys that an activated guest has, which mark a returning user. */
    public static void returningUser() {
        // Any non-empty values mark a returning user. With home_free_key empty, the home screen
        // sends the reader to the splash.
        PreferenceUtils.putString("home_search_key", "https://search");
        PreferenceUtils.putString("home_free_key", "https://free");
    }

    /** Requests that the app sent to a path of the API stand-in. */
    public int requests(String path) {
        int n = 0;
        // Read under the list's lock, since requests keep arriving while the app runs.
        synchronized (server.received) {
            for (stub.server.StubServer.Request request : server.received) {
                // Counts exact path matches only. A query string or a different prefix does not
                // count.
                n += request.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    /** The screen of that class that the app has started since the last look, or null (other starts are dropped). */
    public static Intent opened(Activity from, Class<?> screen) {
        // Drains the started-activity queue up to the first match. Every other start before it is
        // consumed and lost.
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits as the app's clock runs, so that its delayed steps come. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to 15 s, advancing the app's clock on each round.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
