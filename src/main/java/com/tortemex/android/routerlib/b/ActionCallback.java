package com.tortemex.android.routerlib.b;

/**
 * A single parameterless action run through the router; callers run it when the user signs in
 * or out.
 */
public interface ActionCallback {
    void execute();

    default void onUserLogin() {
        execute();
    }

    default void onLogout() {
        execute();
    }
}
