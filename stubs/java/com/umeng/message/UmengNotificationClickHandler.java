// Stand-in for the Umeng push SDK (not served here): what the app does when the user taps a push
// notification; the stand-in push service delivers none.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
