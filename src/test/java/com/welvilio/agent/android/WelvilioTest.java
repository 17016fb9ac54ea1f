/*
 * Checks the agent's start-up path against StubServer. StartedAgent.agent() starts the agent once
 * and waits for it to settle. The test then checks that the config request went out with the app
 * key and that the server's answer was taken. It also checks that the refused licence left the
 * agent disabled and paused, cleared the forced upload, stopped AgentManager and ended the task
 * queue's worker.
 */
package com.welvilio.agent.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvilio.agent.action.AgentManager;
import com.welvilio.agent.android.harvest.ConfigResponse;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelvilioTest {
    @Test
    public void startRequestsConfigThenPausesOnTheRefusedLicence() throws Exception {
        AgentComponents agent = StartedAgent.agent();

        boolean configPosted = false;
        for (StubServer.Request request : StartedAgent.server().received) {
            // The |= lets any one matching request in the log satisfy the check, and the app key
            // must appear in the JSON body under "ak".
            configPosted |= request.path.equals("/config") && request.bodyText().contains("\"ak\":\"test-app-key\"");
        }
        assertTrue(configPosted);
        assertEquals(0, ConfigResponse.get().getRc());
        assertTrue(ConfigResponse.isCollectEnabled());
        assertFalse("licence refused", agent.isEnabled());
        assertFalse("paused", agent.isReady());
        assertFalse(AgentConfig.getInstance().isForceUpload());
        assertTrue(AgentManager.getInstance().isStopped());
        // Waits up to 5 s for the worker thread to end before checking that it is no longer alive.
        agent.getTaskQueue().join(5000);
        assertFalse("worker stopped", agent.getTaskQueue().isAlive());
    }
}
