/*
 * Holds one process-wide DelegatingLogger; getLogger always returns it and setLogger only swaps
 * its target.
 */
package com.welvilio.agent.log;

public final class LogRegistry {
    private static DelegatingLogger logger = new DelegatingLogger();

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger log) {
        logger.setDelegate(log);
    }
}
