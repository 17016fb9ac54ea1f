package com.tortemex.fread.framework.utils;

import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public final class SystemLineUtils {

    /**
     * Read once from the JVM system property when the class loads.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // Stub entry points: each only returns a fixed value.
    public static int log() {
        return 0;
    }

    public static int logObject(Object object) {
        return 1;
    }

    public static int logMessage(String msg) {
        return 0;
    }

    public static int logWithTag(String tag, String msg) {
        return 0;
    }

    public static int logWithTagAndExtra(String tag, String msg, String extra) {
        return 1;
    }

    public static int printMessage(String msg) {
        return 0;
    }

    public static int printWithTag(String tag, String msg) {
        return 0;
    }

    public static int reportMessage(String msg) {
        return 0;
    }

}
