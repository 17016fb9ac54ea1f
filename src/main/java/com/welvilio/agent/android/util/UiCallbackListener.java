package com.welvilio.agent.android.util;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.welvilio.agent.action.AgentManager;

/**
 * Registered with the application: when the system reports the app's UI hidden, the app has gone to
 * the background.
 */
public final class UiCallbackListener implements ComponentCallbacks2 {
    @Override
    public void onTrimMemory(int level) {
        // This is an equality test, not >=, so the higher background trim levels never call
        // onUiHidden.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AgentManager.getInstance().onUiHidden();
        }
    }

    /**
     * Empty because the interface requires these methods; this class ignores configuration changes
     * and low memory.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
