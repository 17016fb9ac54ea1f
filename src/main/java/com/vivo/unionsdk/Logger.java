/*
 * Static wrappers over android.util.Log, where the one-letter methods only forward to debug, info,
 * warn and error. Debug output depends on DEBUG and info output on enabled, while warnings, errors
 * and stack trace strings are passed straight to Log with no flag check.
 */
package com.vivo.unionsdk;

import android.util.Log;

/**
 * The SDK's log: every message goes to android.util.Log under the given tag, debug ones only while
 * DEBUG is on.
 */
public final class Logger {
    /**
     * Starts false, so debug calls write nothing until some code sets it to true; it has no effect
     * on info messages.
     */
    public static boolean DEBUG = false;
    /**
     * Off, the callers skip building their long dumps.
     */
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        // Info messages are dropped while enabled is false, whatever DEBUG is set to.
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        // No flag is checked here, so warnings are always written.
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
