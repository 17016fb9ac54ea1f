/*
 * Writes log messages to logcat under one tag, filtered by a level from 1 to 5 where higher lets
 * more through: 5 enables debug, 3 or more info, 2 or more warn, and error and severe pass at
 * every valid level.
 */
package com.welvilio.agent.log;

import android.util.Log;

public final class AndroidLogger implements Logger {
    private static final String TAG = "BRSDK-Agent";
    /**
     * Default 3 passes info, warn and errors but not debug.
     */
    private int level = 3;

    @Override
    public final void setLevel(int level) {
        if (level > 5 || level <= 0) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }

    @Override
    public final void debug(String msg) {
        if (this.level == 5) {
            Log.d(TAG, msg);
        }
    }

    @Override
    public final void error(String msg, Throwable throwable) {
        if (this.level > 0) {
            Log.e(TAG, msg, throwable);
        }
    }

    @Override
    public final void info(String msg) {
        if (this.level >= 3) {
            Log.i(TAG, msg);
        }
    }

    /**
     * notice and trace are dropped at every level; through DelegatingLogger they arrive as info
     * instead.
     */
    @Override
    public final void notice(String msg) {
    }

    @Override
    public final void trace(String msg) {
    }

    @Override
    public final void warn(String msg) {
        if (this.level >= 2) {
            Log.w(TAG, msg);
        }
    }

    @Override
    public final void severe(String msg) {
        if (this.level > 0) {
            Log.e(TAG, msg);
        }
    }
}
