package com.welvilio.agent.android.harvest;

import com.welvilio.agent.core.AgentConfig;

/**
 * Interaction logs: one "page@uptime" entry for each page step that starts.
 */
public final class InteractionMonitor {
    private static final InteractionMonitor INSTANCE = new InteractionMonitor();

    public static InteractionMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AgentConfig.getInstance().isInteractEnabled();
    }

    /**
     * For example, "MainActivity@123456". The page name is read at the time of the call.
     */
    public String createLog(long uptime) {
        return ActivityInfo.getActivityName() + "@" + uptime;
    }
}
