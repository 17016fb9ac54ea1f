package com.melrevia.common.callback;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * Two overloads, so a null literal argument needs a cast to pick one.
     */
    void onResult(Object result);
    void onResult(String result);

}
