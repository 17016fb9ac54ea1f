/*
 * The two foreground states the monitor computes and passes to listeners.
 */
package com.welvilio.agent.action;

public enum ForegroundState {
    IN_FOREGROUND, NOT_IN_FOREGROUND;

    private ForegroundState() {
    }
}
