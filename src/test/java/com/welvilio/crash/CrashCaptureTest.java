/*
 * Tests crash handling and the config-refresh timing. The first test saves a CrashReport through
 * CrashReporter.crashStore, runs CrashReportThread on this thread to upload it, and checks both
 * the uploaded text and that the stored crash is then gone. The second test swaps the static
 * CrashReporter.previousHandler for a recorder and checks that the paused agent's handler only
 * forwards the throwable. The third test steps UploadTask.shouldRequestConfig through the two
 * shared-preference values it reads.
 */
package com.welvilio.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.welvilio.agent.android.StartedAgent;
import com.welvilio.agent.android.harvest.crash.CrashInfo;
import com.welvilio.agent.android.harvest.crash.CrashReport;
import com.welvilio.timing.Stopwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.AgentRoutes;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    @Test
    public void crashIsStoredUploadedThenDroppedFromTheStore() throws Exception {
        StartedAgent.agent();
        AgentRoutes.UPLOADS.clear();
        // The wrapped cause is what the upload reports: its simple class name as "en", and a
        // "Caused by:" line with its message.
        CrashReport report = new CrashReport(new RuntimeException("wrapper", new IllegalStateException("broken state")),
                System.currentTimeMillis(), SystemClock.uptimeMillis());
        assertTrue(CrashReporter.crashStore.saveCrash(report));
        // The report's UUID string is the key that loads it back from the store.
        String key = report.getUuid().toString();
        assertNotNull(CrashReporter.crashStore.loadCrash(key));

        Stopwatch timer = new Stopwatch();
        timer.start();
        // Calling run() instead of start() does the upload on this thread, so the assertions that
        // follow see its finished result.
        new CrashReportThread(CrashReporter.crashStore.getLastCrashLog(), report, timer).run();

        assertEquals(1, AgentRoutes.UPLOADS.size());
        String upload = AgentRoutes.UPLOADS.get(0);
        assertTrue(upload, upload.contains("\"en\":\"IllegalStateException\""));
        assertTrue(upload.contains("Caused by: java.lang.IllegalStateException:broken state"));
        // Once the upload has succeeded, the crash can no longer be loaded from the store.
        assertNull(CrashReporter.crashStore.loadCrash(key));
    }

    @Test
    public void pausedAgentOnlyHandsTheCrashToThePreviousHandler() throws Exception {
        StartedAgent.agent();
        final List<Throwable> chained = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = CrashReporter.previousHandler;
        // previousHandler is static, so it is restored in the finally block to keep the recorder
        // out of other tests.
        CrashReporter.previousHandler = (thread, crash) -> chained.add(crash);
        try {
            RuntimeException crash = new RuntimeException("after pause");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), chained);
            // No pending crash bean is left, so the paused agent recorded nothing of the crash.
            assertNull(CrashInfo.takePendingBean());
        } finally {
            CrashReporter.previousHandler = previous;
        }
    }

    @Test
    public void configIsRequestedAgainOnlyAfterTheStoredIntervalInMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any interval or response time is stored, a config request is due.
        assertTrue(UploadTask.shouldRequestConfig(context));
        // With an interval of 5 stored, a response 2 minutes old gives 2 < 5 and no request is
        // due, while one 6 minutes old gives 6 > 5 and a request is due.
        UploadTask.saveIntPref(context, "ConIntervalSP", "nextConInterval", 5);
        context.getSharedPreferences("configResponseTimeSP", Context.MODE_PRIVATE).edit()
                .putLong("configResponseTime", System.currentTimeMillis() - 2 * 60 * 1000).commit();
        assertFalse(UploadTask.shouldRequestConfig(context));
        context.getSharedPreferences("configResponseTimeSP", Context.MODE_PRIVATE).edit()
                .putLong("configResponseTime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        assertTrue(UploadTask.shouldRequestConfig(context));
    }
}
