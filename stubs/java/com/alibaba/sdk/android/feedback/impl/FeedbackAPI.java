// Stand-in for the Alibaba cloud feedback SDK (not served here): there is no feedback service, so
// the feedback page can't open and there are never unread replies.
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

    private static String userNick;

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", "no feedback service to open for " + userNick);
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }
}
