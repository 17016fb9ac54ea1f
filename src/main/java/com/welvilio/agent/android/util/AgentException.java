/*
 * An unchecked exception, so callers need not declare it; it carries only a message.
 */
package com.welvilio.agent.android.util;

/**
 * A refused licence (NativeLicenseChecker).
 */
public final class AgentException extends RuntimeException {
    public AgentException(String message) {
        super(message);
    }
}
