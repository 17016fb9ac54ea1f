package com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.core.AgentConfig;

/**
 * Page steps are traced while interaction tracing is on; refresh marks the uptime of the latest.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();
    private volatile long lastRefreshUptime;

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AgentConfig.getInstance().isInteractEnabled();
    }

    public void refresh() {
        // Uptime, so the value is not moved by changes of the wall clock.
        lastRefreshUptime = SystemClock.uptimeMillis();
    }
}
