/*
 * Receives foreground state changes, called by ForegroundHandler on the main thread.
 */
package com.welvilio.agent.action;

public abstract interface ForegroundListener {
    public abstract void onForegroundChanged(ForegroundState paramForegroundState);
}
