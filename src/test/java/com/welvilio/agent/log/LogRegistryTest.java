package com.welvilio.agent.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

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
        ShadowLog.clear();
        Logger logger = LogRegistry.getLogger();
        logger.info("config loaded");
        logger.notice("retrying");
        logger.debug("details");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BRSDK-Agent")) {
            lines.add(item.msg);
        }
        assertEquals(Arrays.asList("config loaded", "retrying"), lines);
    }

    @Test
    public void levelsOutsideErrorToDebugAreRefused() {
        AndroidLogger logger = new AndroidLogger();
        for (int level : new int[]{0, 6}) {
            try {
                logger.setLevel(level);
                fail("level " + level);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
