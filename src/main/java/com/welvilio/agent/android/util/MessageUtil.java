package com.welvilio.agent.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the agent's diagnostics to the developer as a long toast, posted to the main thread.
 */
public final class MessageUtil {
    /**
     * A null context shows nothing. Posting to the main looper lets callers on any thread show the
     * toast, which needs a looper thread.
     */
    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
