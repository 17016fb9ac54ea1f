/*
 * Checks that, once the agent has started, LogRegistry's logger writes to logcat under the tag
 * "BRSDK-Agent" at info level. The info and notice lines reach ShadowLog, while the debug line is
 * filtered out.
 */
package com.welvilio.agent.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilio.agent.android.StartedAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogRegistryTest {
    @Test
    public void startedAgentLogsToLogcatAtInfoLevel() throws Exception {
        StartedAgent.agent();
        // Clears the start-up logs so that only these three messages are examined.
        ShadowLog.clear();
        Logger logger = LogRegistry.getLogger();
        logger.info("config loaded");
        logger.notice("retrying");
        logger.debug("details");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BRSDK-Agent")) {
            lines.add(item.msg);
        }
        assertTrue(lines.containsAll(Arrays.asList("config loaded", "retrying")));
        assertFalse(lines.contains("details"));
    }
}
