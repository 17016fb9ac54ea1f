package com.welvilio.agent.android.util;

import com.welvilio.agent.android.obj.data.WebviewCrashBean;

/**
 * State shared across the agent's threads: the first JavaScript error, kept for the next upload.
 */
public final class AgentGlobals {
    /**
     * Volatile, so a write on one thread is seen by the others. Null means no error is held.
     */
    public static volatile WebviewCrashBean webviewCrashBean;
}
