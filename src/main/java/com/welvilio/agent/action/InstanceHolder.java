/*
 * Holds the ForegroundMonitor singleton, created when getInstance first touches this class.
 */
package com.welvilio.agent.action;

final class InstanceHolder {
    public static final ForegroundMonitor INSTANCE = new ForegroundMonitor((byte) 0);
}
