package com.melrevia.common.view.counter;

/**
 * Told when a countdown starts, at each tick with the seconds left, and when it ends.
 */
public interface OnTickListener {
    void onStart(int total);

    void onTick(int remaining);

    void onFinish();
}
