package com.welvilio.agent.action;

/**
 * Told by AgentManager when the app comes to the foreground or goes to the background.
 */
public interface AppStateCallback {
    /**
     * Called once per change, not on every resume or stop.
     */
    void onForeground();

    void onBackground();
}
