/*
 * Static int methods that ignore every argument and return constants: isValid and checkThree
 * return 1, and all the others return 0.
 */
package com.tortemex.fread.framework.utils;

import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
public final class SystemLineUtils {

    /**
     * Read from the system property once, when the class is initialized; it is null if the
     * property is unset.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // Stub entry points: each only returns a fixed value.
    public static int defaultCode() {
        return 0;
    }

    public static int isValid(Object object) {
        return 1;
    }

    public static int parseCode(String msg) {
        return 0;
    }

    public static int compareValues(String tag, String msg) {
        return 0;
    }

    public static int checkThree(String tag, String msg, String extra) {
        return 1;
    }

    public static int printMessage(String msg) {
        return 0;
    }

    public static int matchCode(String tag, String msg) {
        return 0;
    }

    public static int countValue(String msg) {
        return 0;
    }

}
