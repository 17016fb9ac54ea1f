package com.tortemex.analytics.exception;

/**
 * Thrown when the analytics SDK is used before it is set up.
 */
public class EventException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public EventException(String message) {
        super(message);
    }
}
