package com.tortemex.android.routerlib.b;

/**
 * A single parameterless action run through the router.
 */
public interface ActionCallback {
    void execute();
}
