package com.welvilio.agent.android.util;

/**
 * The agent's built-in ping address (host:port for NativeTcpPing). The original was hidden in the
 * build and is not restored: it is empty, so the ping finds no network.
 */
public final class DeviceFingerprint {
    /**
     * Passed to NativeTcpPing as a host:port target.
     */
    public static String getFingerprint() {
        return "";
    }
}
