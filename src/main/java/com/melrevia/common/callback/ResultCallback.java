package com.melrevia.common.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * Two overloads, so a null literal argument needs a cast to pick one.
     * Callers also report success as onSuccess and failure as onFailure or onError: each name
     * forwards to the next, so an implementation overrides one success and one failure method.
     */
    default void onResult(Object result) {
        onSuccess(result);
    }

    default void onResult(String result) {
        onFailure(result);
    }

    default void onSuccess(Object result) {
        onResult(result);
    }

    default void onFailure(String message) {
        onError(message);
    }

    default void onError(String message) {
        onResult(message);
    }

}
