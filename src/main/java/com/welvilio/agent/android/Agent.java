package com.welvilio.agent.android;

import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.NoopAgent;

/**
 * Holds the running agent; before Welvilio.start it is a NoopAgent.
 */
public final class Agent {
    private static final String VERSION = "3.0.0.4";
    /**
     * Volatile so a thread reading getImpl sees the agent once another thread sets it.
     */
    private static volatile AgentComponents impl = new NoopAgent();

    public static AgentComponents getImpl() {
        return impl;
    }

    public static void setImpl(AgentComponents agent) {
        // Null falls back to a NoopAgent, so getImpl never returns null.
        impl = agent == null ? new NoopAgent() : agent;
    }

    public static String getAgentVersion() {
        return VERSION;
    }

    /** The instrumentation hooks are in the sources, so they carry the agent's version. */
    public static String getClassRewriterVersion() {
        return VERSION;
    }
}
