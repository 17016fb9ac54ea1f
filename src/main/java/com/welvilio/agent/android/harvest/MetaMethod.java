/*
 * Holds one traced call: identity fields fixed in the constructor, plus start and end uptimes set
 * later by whoever times the call.
 */
package com.welvilio.agent.android.harvest;

/**
 * One traced method call (or page step, PageInfo) between its start and end uptimes.
 */
public class MetaMethod {
    /**
     * Shared by every instance and subclass rather than kept per call; it holds only the last
     * value set.
     */
    private static long lastUptime;
    private final String className;
    private final String methodName;
    private final String threadName;
    private final String appendix;
    private final int tid;
    private final int isAsync;
    private final int type;
    /**
     * Both uptimes stay 0 until their setters run; only the start one can be read back.
     */
    private long startUptime;
    private long endUptime;

    /**
     * Stores each argument as given, with no checks; PageInfo passes an empty appendix.
     */
    public MetaMethod(String className, String methodName, String threadName, String appendix, int tid, int isAsync, int type) {
        this.className = className;
        this.methodName = methodName;
        this.threadName = threadName;
        this.appendix = appendix;
        this.tid = tid;
        this.isAsync = isAsync;
        this.type = type;
    }

    /** The uptime of the latest call that was not a page step. */
    public static void setLastUptime(long uptime) {
        lastUptime = uptime;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public int getType() {
        return type;
    }

    public long getStartUptime() {
        return startUptime;
    }

    public void setStartUptime(long startUptime) {
        this.startUptime = startUptime;
    }

    public void setEndUptime(long endUptime) {
        this.endUptime = endUptime;
    }
}
