/*
 * Measures named intervals such as cold start: mark stores the current wall-clock milliseconds
 * under a name in a static map, and elapsedSince later returns the milliseconds since that mark
 * and removes it.
 */
package com.tortemex.fread.framework.utils;

import java.util.HashMap;

public class IntervalTimer {

    public static long startTime = 0;

    /**
     * Not synchronized; concurrent mark and elapsedSince calls on different threads can collide.
     */
    private static HashMap<String, Long> timestamps = new HashMap<>();

    public static void mark(String flag) {
        long timestamp = System.currentTimeMillis();
        // Marking a name again replaces its earlier start time.
        timestamps.put(flag, Long.valueOf(timestamp));
    }

    /**
     * Returns -1 if the flag was never marked; the mark is consumed, so a second call also gives
     * -1.
     */
    public static long elapsedSince(String flag) {
        long timestamp = System.currentTimeMillis();
        Long start = timestamps.get(flag);
        if (start == null) {
            return -1;
        }
        timestamps.remove(flag);
        return timestamp - start;
    }


}
