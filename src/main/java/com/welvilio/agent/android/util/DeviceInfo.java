package com.welvilio.agent.android.util;

/**
 * The agent's built-in default config URL (getDeviceUuid) and upload fallback (getDeviceModel).
 * The originals were hidden in the build and are not restored: both are empty, and the config URL
 * comes from the "welvilio.config.url" setting (Welvilio.start).
 */
public final class DeviceInfo {
    /**
     * Both methods return fixed values and read nothing from the device.
     */
    public static String getDeviceUuid() {
        return "";
    }

    public static String getDeviceModel() {
        return "";
    }
}
