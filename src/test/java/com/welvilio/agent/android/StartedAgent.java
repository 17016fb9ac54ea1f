package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.agent.android.harvest.ConfigResponse;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;

import org.robolectric.RuntimeEnvironment;

import stub.server.AgentRoutes;
import stub.server.StubServer;

/**
 * The agent as the app starts it, once per test JVM as once per process, against the stand-in
 * server: its config request is answered, its licence check refuses, and it pauses. Tests of the
 * jobs behind the check use its components directly.
 */
public final class StartedAgent {
    private static StubServer server;

    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty(Welvilio.CONFIG_URL_SETTING, AgentRoutes.configUrl(server));
        }
        return server;
    }

    /** Starts the agent (once) and waits until it has its config, paused and began its data timer. */
    public static synchronized AgentComponents agent() throws Exception {
        server();
        Context app = RuntimeEnvironment.getApplication();
        Welvilio.withApplicationToken("test-app-key").withChannelId("test").start(app);
        AgentConfig.setAppContext(app);
        AgentComponents agent = Agent.getImpl();
        // Waits up to 300 rounds of 50 ms, about 15 seconds, and returns without failing; callers
        // assert the state themselves.
        for (int i = 0; i < 300 && (AgentConfig.getInstance().isForceUpload() || ConfigResponse.get() == null
                || agent.getHarvester().getHarvestData().getDataTimer() == null); i++) {
            Thread.sleep(50);
        }
        return agent;
    }
}
