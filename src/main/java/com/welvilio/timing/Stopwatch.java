/*
 * Times from start() in uptime milliseconds; without a prior start(), elapsedMillis returns the
 * whole uptime since boot.
 */
package com.welvilio.timing;

import android.os.SystemClock;

/**
 * Measures how long crash handling takes.
 */
public final class Stopwatch {
    private long startUptime;

    public void start() {
        startUptime = SystemClock.uptimeMillis();
    }

    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - startUptime;
    }
}
