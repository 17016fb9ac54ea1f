/*
 * Thin static wrappers over the MobclickAgent analytics calls: page resume and pause, plus events
 * with no, one or several string parameters.
 */
package com.tortemex.fread.commonlib.external;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 *
 * 埋点助手
 */
public class FYAnalyticsHelper {
    public static void recordPageResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void recordPagePause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void recordEvent(Context context, String eventName) {

        MobclickAgent.onEvent(context, eventName);
    }

    /**
     * Wraps the single key-value pair in a one-entry map so it goes through the same parameterised
     * onEvent call as recordEventWithParams.
     */
    public static void recordEventWithParam(Context context, String eventName, String paramKey, String paramValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put(paramKey, paramValue);
        MobclickAgent.onEvent(context, eventName, params);
    }

    public static void recordEventWithParams(Context context, String eventName, java.util.Map<String, String> params) {
        MobclickAgent.onEvent(context, eventName, params);
    }
}
