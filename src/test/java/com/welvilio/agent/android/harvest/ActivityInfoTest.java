/*
 * Tests page tracking. The first test drives the tracker's resume and pause hooks on Robolectric's
 * clock and records a click. It then checks the page bean's load and visit times, the last
 * activity-chain entry, and the upload of the stored data to the server. The second test checks
 * that the page hooks change nothing while the agent is paused. The store, the activity list and
 * the recorded actions are static and shared, so each test clears them before it starts.
 */
package com.welvilio.agent.android.harvest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.harvest.crash.ActionType;
import com.welvilio.agent.android.obj.data.ActivityResultBean;
import com.welvilio.agent.android.util.ActionRecorder;
import com.welvilio.agent.core.AgentComponents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

import stub.server.AgentRoutes;

@RunWith(RobolectricTestRunner.class)
public class ActivityInfoTest {
    @Test
    public void pageVisitIsTimedWithItsActionsAndUploaded() throws Exception {
        AgentComponents agent = StartedAgent.agent();
        ActivityInfo tracker = ((ActivityRecorder) agent.getHarvestConfig()).getTracker();
        DataStore store = agent.getHarvester().getDataStore();
        // Clears the store, the activity chain and the recorded actions so that the assertions see
        // only this test's page.
        store.clear();
        ActivityInfo.resetActivities();
        ActionRecorder.clearActions();

        ActivityInfo.startTraceActivity("Home");
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        ActivityInfo.endResumeTrace("Home");
        tracker.welvilioOnResume("Home", SystemClock.uptimeMillis());
        ActionRecorder.getInstance().recordAction(ActionType.Clicked, null, true, "Home", null, 40, null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tracker.welvilioOnPause("Home", SystemClock.uptimeMillis());

        ActivityResultBean page = tracker.getActivityInfoPB(false);
        assertEquals("Home", page.getAn());
        // The 250 ms advanced between startTraceActivity and endResumeTrace becomes the load time
        // Lt.
        assertEquals(250, page.getLt());
        // The 2 s advanced between resume and pause reads 2000000 in these fields' units.
        assertEquals(2000000, page.getEt() - page.getSt());
        ArrayList chain = ActivityInfo.getActivities();
        // The last chain entry joins the page's start time, the page name twice, and the recorded
        // click with its value 40, as st@Home@Home(onClick,)(40).
        assertEquals(page.getSt() + "@Home@Home(onClick,)(40)", chain.get(chain.size() - 1));
        assertFalse(store.isEmpty());

        AgentRoutes.UPLOADS.clear();
        store.upload(3);
        // After the upload the store is empty, and the first upload body received carries the page
        // name as "an".
        assertTrue(store.isEmpty());
        assertTrue(AgentRoutes.UPLOADS.get(0).contains("\"an\":\"Home\""));
    }

    @Test
    public void pageHooksDoNothingWhileTheAgentIsPaused() throws Exception {
        StartedAgent.agent();
        ActivityInfo.resetActivities();
        ActionRecorder.clearActions();
        ActivityInfo.resumeActivity("Home", "Home");
        assertFalse(ActivityInfo.isCodeInserted());
        // While the agent is paused, resumeActivity neither marks code as inserted nor replaces
        // the first chain entry, which still ends with @Launcher.
        assertTrue(ActivityInfo.getActivities().get(0).toString().endsWith("@Launcher"));
    }
}
