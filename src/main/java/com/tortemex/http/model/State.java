/*
 * Six named constants with no fields or behaviour of their own.
 */
package com.tortemex.http.model;

public enum State {
    NONE,
    WAITING,
    LOADING,
    PAUSE,
    ERROR,
    FINISH
}
