package com.welvilio.agent.android.util;

import android.content.Context;

import com.welvilio.agent.core.AgentConfig;

/**
 * The application context the agent works with (AgentConfig.appContext, set by Welvilio.start).
 */
public final class ContextHolder {
    /**
     * Reads the field on each call, so the result reflects AgentConfig at that moment.
     */
    public static Context getContext() {
        return AgentConfig.appContext;
    }
}
