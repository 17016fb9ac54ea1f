package com.welvilio.agent.android.harvest;

import com.welvilio.agent.action.AgentManager;

/**
 * The app's state for crash reports: "background" or "foreground".
 */
public final class AppStateMonitor {
    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public String getState() {
        // Reads AgentManager, so a page change under one second still reports foreground.
        return AgentManager.getInstance().isBackground() ? "background" : "foreground";
    }
}
