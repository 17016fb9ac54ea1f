package com.welvilio.agent.android.harvest;

import com.welvilio.agent.core.AgentConfig;

/**
 * Whether the agent collects data this run: the crash guard turns collection off after the agent
 * itself crashed (AgentConfig.setDataCollectionEnabled).
 */
public final class HarvestSwitch {
    private static final HarvestSwitch INSTANCE = new HarvestSwitch();

    public static HarvestSwitch getInstance() {
        return INSTANCE;
    }

    /**
     * Read on every call, so the crash guard's change takes effect at the next check.
     */
    public boolean isEnabled() {
        return AgentConfig.getInstance().isDataCollectionEnabled();
    }
}
