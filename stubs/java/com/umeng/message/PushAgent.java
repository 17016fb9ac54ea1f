// Stand-in for the Umeng push SDK (not served here): there is no push service, so a device
// registration fails and no message ever arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts the app's start for the push statistics; there are none here. */
    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        // Fails at once; the SDK asks its server first.
        callback.onFailure("-1", "no push service");
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
