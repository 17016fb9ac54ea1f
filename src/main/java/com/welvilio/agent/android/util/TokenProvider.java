package com.welvilio.agent.android.util;

/**
 * The agent's built-in server host. The original was hidden in the build and is not restored: it is
 * empty until AgentConfig.applyUrl takes the host from the config and upload URLs.
 */
public final class TokenProvider {
    /**
     * Always returns "", whatever the config.
     */
    public static String getToken() {
        return "";
    }
}
