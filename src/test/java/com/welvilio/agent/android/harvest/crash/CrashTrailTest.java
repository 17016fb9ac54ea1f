/*
 * Checks how recorded user actions reach crash data. A click recorded through ActionRecorder must
 * appear at the end of CrashThreadInfo's activity stack as owner, method, view id and time.
 * CrashTrail's click and page hooks must add no trace after StartedAgent.agent(). The trail must
 * keep only the newest 40 of 45 actions, and normalizeActivityStack must split one page entry into
 * timed segments.
 */
package com.welvilio.agent.android.harvest.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.util.ActionRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashTrailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordedClickEndsTheCrashReportsActivityStack() throws Exception {
        StartedAgent.agent();
        ActivityInfo.resetActivities();
        ActionRecorder.clearActions();
        View button = new View(app);
        button.setId(android.R.id.button1);
        // The time 1500 becomes the trailing "(1500)" and android.R.id.button1 becomes "#button1"
        // in the stack entry.
        ActionRecorder.getInstance().recordAction(ActionType.Clicked, button, true, ActionRecorder.getOwnerName(CrashTrailTest.class), app, 1500, null);

        String stack = CrashThreadInfo.getActivityStack(5000000);
        assertTrue(stack, stack.endsWith("@" + CrashTrailTest.class.getName() + "(onClick,#button1)(1500)"));
    }

    @Test
    public void pausedAgentRecordsNoAction() throws Exception {
        StartedAgent.agent();
        ActionRecorder.clearActions();
        CrashTrail.getInstance().onClickEventEnter(new View(app), CrashTrailTest.class);
        CrashTrail.getInstance().onPageSelectedEnter(2, CrashTrailTest.class);
        assertTrue(ActionRecorder.getMethodTraces().isEmpty());
    }

    @Test
    public void trailKeepsTheNewestActionsUpToTheLimit() {
        ActionRecorder.clearActions();
        // Records 45 actions with times 0 to 44. With 40 kept, times 0 to 4 are dropped, so the
        // first trace left has time 5.
        for (int i = 0; i < 45; i++) {
            ActionRecorder.getInstance().recordAction(ActionType.PageSelected, null, true, "Pager", null, i, null);
        }
        assertEquals(40, ActionRecorder.getMethodTraces().size());
        assertEquals("Pager(onPageSelected,)(5)", ActionRecorder.getMethodTraces().get(0).toString());
    }

    @Test
    public void stackSplitsAPageByItsActionTimes() {
        // Detail's 3000 is split at its actions: A keeps its own 1000, and B, the last segment,
        // gets the remainder 3000 − 1000 = 2000 rather than its own 2500.
        assertEquals("5000@Main;1000@Detail@A;2000@Detail@B",
                CrashThreadInfo.normalizeActivityStack("5000@Main;3000@Detail@A(1000)####B(2500)"));
    }

    @Test
    public void anEmptyStackStaysEmpty() {
        // An empty stack comes back as an empty string and is not split.
        assertEquals("", CrashThreadInfo.normalizeActivityStack(""));
    }
}
