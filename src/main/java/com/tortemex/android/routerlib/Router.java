/*
 * Static lookup point for cross-module services: each getter asks AppJoint for the implementation
 * registered under one interface class and returns it. Router keeps no state of its own, so every
 * call goes back to AppJoint, and callers get whatever instance AppJoint supplies.
 */
package com.tortemex.android.routerlib;

import com.tortemex.android.routerlib.a.ActivityCallback;
import com.tortemex.android.routerlib.a.AppCompatCallback;
import com.tortemex.android.routerlib.a.ContextCallback;
import com.tortemex.android.routerlib.a.ViewCallback;
import com.tortemex.android.routerlib.b.ActionCallback;
import com.tortemex.android.routerlib.b.ContextHandler;
import com.tortemex.android.routerlib.b.PayService;

import io.github.prototypez.appjoint.AppJoint;

public class Router {

    public static PayService getPayService() {
        return AppJoint.service(PayService.class);
    }

    public static ContextHandler getContextHandler() {
        return AppJoint.service(ContextHandler.class);
    }

    public static ActionCallback getAction() {
        return AppJoint.service(ActionCallback.class);
    }

    public static ViewCallback getViewCallback() {
        return AppJoint.service(ViewCallback.class);
    }

    public static ContextCallback getContextCallback() {
        return AppJoint.service(ContextCallback.class);
    }

    public static ActivityCallback getActivityCallback() {
        return AppJoint.service(ActivityCallback.class);
    }

    /**
     * AppCompatCallback is the only one of these callbacks that takes an AppCompatActivity, along
     * with type, data and code strings for opening a page.
     */
    public static AppCompatCallback getAppCompatCallback() {
        return AppJoint.service(AppCompatCallback.class);
    }
}
