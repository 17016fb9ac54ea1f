package com.tortemex.fread.commonlib.callback;

/**
 * Told once when a piece of work, such as a slide animation, has ended.
 */
public interface SimpleCallback {
    /**
     * Carries no result: only that the work ended.
     */
    void onComplete();
}
