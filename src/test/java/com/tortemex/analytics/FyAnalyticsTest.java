/*
 * Tests the analytics pipeline under Robolectric: an event handed to the manager is stored as a
 * database row, later posted to the stub server's collect route, and then its row is deleted.
 * Setup starts the stub server, clears its recorded events and the decorator's event counter,
 * binds the service by hand, and initialises the manager. Each test triggers the push in one of
 * three ways: by a timer, by reaching a row count, or by a direct call. Each then polls with
 * await, which idles the main looper between checks so that work posted there can run. Tests
 * change static FyConstant values directly.
 */
package com.tortemex.analytics;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import stub.server.AnalyticsRoutes;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FyAnalyticsTest {

    private StubServer server;
    private FyAnalyticsManager manager;

    /**
     * As the app starts it: init binds FyAnalyticsService, whose onBind sets up the event manager.
     */
    @Before
    public void bind() throws Exception {
        server = StubServer.start(0).pointAppAt(AnalyticsRoutes.HOST);
        // The recorded events are shared by every test, so clearing them keeps one test's posts
        // from counting in the next.
        AnalyticsRoutes.events.clear();
        EventDecorator.clearEventNum();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FyAnalyticsService.class);
        // Robolectric does not start a real service on bindService, so the binder returned by the
        // service's own onBind is registered here for this intent; the manager's bind then
        // connects to it.
        IBinder binder = Robolectric.buildService(FyAnalyticsService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        final boolean[] connected = {false};
        manager = FyAnalyticsManager.getInstance();
        // The connection callback arrives through the main looper, so it has not run until the
        // looper is idled on the next line.
        manager.init(app, () -> connected[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);
    }

    @After
    public void stop() {
        // Tears down the event service so that the next setup binds and initialises it afresh.
        FyEventManager.destoryEventService();
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10000 ms. The deadline is checked before each idle, so a
        // condition that never holds fails with "timed out" rather than hanging, and a condition
        // already true returns at once.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Every event uses the same action, ids and maps, so the tests can tell events apart only by
     * tc.
     */
    private void send(String tc) {
        manager.event("BookPage", tc, "reader1", "visitor1", Collections.singletonMap("bookid", "7"),
                Collections.singletonMap("sessionid", "s1"));
    }

    @Test
    public void eventIsStoredThenPushedByTimerAndDeleted() throws Exception {
        send("open");
        await(() -> FyDBHelper.getEventRowCount() == 1);
        // The row is stored but nothing has been posted yet.
        assertEquals(0, AnalyticsRoutes.events.size());

        // A tiny value here lets the timer-driven push fire within await's 10 s limit.
        FyConstant.PUSH_CUT_DATE = 0.002;
        FyPushService.startService();
        await(() -> AnalyticsRoutes.events.size() == 1 && FyDBHelper.getEventRowCount() == 0);
        JsonObject event = AnalyticsRoutes.events.get(0);
        assertEquals("BookPage", event.get("ac").getAsString());
        assertEquals("open", event.get("tc").getAsString());
        assertEquals("reader1", event.get("uid").getAsString());
        assertEquals("visitor1", event.get("mac").getAsString());
        assertEquals("event", event.get("type").getAsString());
        assertEquals("7", event.getAsJsonObject("expMap").get("bookid").getAsString());
        assertEquals("10_ceshi", event.get("cid").getAsString());
        // The push also records the cookie string that the request carried.
        assertEquals("s fy=cookie String;", EventDecorator.getRequestCookies());
    }

    @Test
    public void theBatchIsPushedWhenPushLimitNumEventsAreStored() throws Exception {
        // With the limit at 3, the first two events only stay in the database; the third brings
        // the count to 3, and all three are posted together.
        FyConstant.PUSH_CUT_NUMBER = 3;
        send("a");
        send("b");
        await(() -> FyDBHelper.getEventRowCount() == 2);
        assertEquals(0, AnalyticsRoutes.events.size());

        send("c");
        await(() -> AnalyticsRoutes.events.size() == 3 && FyDBHelper.getEventRowCount() == 0);
        assertEquals("c", AnalyticsRoutes.events.get(2).get("tc").getAsString());
    }

    /**
     * An error answer drops the sent rows (there is no retry) and leaves later pushes free to run.
     */
    @Test
    public void anErrorAnswerDropsTheRowsAndLaterPushesStillRun() throws Exception {
        // Kept so the real collector can be restored for the second half of the test.
        String collector = FyConstant.COLLECT_URL;
        // A path the stub does not serve, so the post gets an error answer.
        FyConstant.COLLECT_URL = server.base(AnalyticsRoutes.HOST) + "/missing";
        send("lost");
        await(() -> FyDBHelper.getEventRowCount() == 1);
        manager.pushEvent();
        // The wait also covers the loading flag, because a push still marked as loading would
        // block the next one.
        await(() -> FyDBHelper.getEventRowCount() == 0 && !FyNetHelper.getIsLoading());
        assertEquals(0, AnalyticsRoutes.events.size());

        FyConstant.COLLECT_URL = collector;
        send("kept");
        await(() -> FyDBHelper.getEventRowCount() == 1);
        manager.pushEvent();
        await(() -> AnalyticsRoutes.events.size() == 1 && FyDBHelper.getEventRowCount() == 0);
        assertEquals("kept", AnalyticsRoutes.events.get(0).get("tc").getAsString());
    }
}
