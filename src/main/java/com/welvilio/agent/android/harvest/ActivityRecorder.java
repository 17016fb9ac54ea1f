package com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.obj.data.ActivityResultBean;
import com.welvilio.agent.core.AgentComponents;

import java.util.ArrayList;

/**
 * Owns the page tracker (ActivityInfo) that WorkHandler feeds with resumes and pauses, and gives
 * its current page to each upload. No page whitelist is configured, so every page is traced.
 */
public final class ActivityRecorder implements HarvestConfig, WhiteListProvider {
    private final ActivityInfo tracker;

    public ActivityRecorder(AgentComponents agent, AppInfo appInfo) {
        // The tracker gets this recorder as its whitelist provider.
        tracker = new ActivityInfo(agent, this);
    }

    public ActivityInfo getTracker() {
        return tracker;
    }

    @Override
    public ActivityResultBean buildRecord(boolean close) {
        // Each upload gets a fresh record from the tracker; close is passed through unchanged.
        return tracker.getActivityInfoPB(close);
    }

    @Override
    public ArrayList getWhiteList() {
        return null;
    }
}
