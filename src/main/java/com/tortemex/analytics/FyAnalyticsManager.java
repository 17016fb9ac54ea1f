/*
 * Client-side singleton that binds to FyAnalyticsService in the app's main process and forwards
 * each call over the IAnalytics binder, tagging it with an event type from FyConstant. init must
 * run first; calls made before onServiceConnected sets analyticsService are silently dropped, as
 * is any RemoteException. OnInitListener.onInit tells the caller when forwarding starts to work.
 * Overloads without exp send null, which leaves the bean's exp field unset on the service side.
 */
package com.tortemex.analytics;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tortemex.analytics.utils.FyDeviceUtils;

import java.util.Map;

public class FyAnalyticsManager {

    /**
     * Binder interface to the service; set only in onServiceConnected, so it stays null until
     * binding completes.
     */
    private IAnalytics analyticsService;
    private OnInitListener onInitListener;

    public interface OnInitListener {
        void onInit();
    }

    private volatile static FyAnalyticsManager fyAnalyticsManager;

    private FyAnalyticsManager() {

    }

    /**
     * The whole method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static FyAnalyticsManager getInstance() {
        if (fyAnalyticsManager == null) {
            synchronized (FyAnalyticsManager.class) {
                fyAnalyticsManager = new FyAnalyticsManager();
            }
        }
        return fyAnalyticsManager;
    }

    /**
     * Active events carry no exp map.
     */
    public synchronized void active(String ac, String tc, String uid,
                                    String type, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_ACTIVE, ac, tc, uid, type, null, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void common(String ac, String tc, String uid,
                                    String type, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_COMMON, ac, tc, uid, type, null, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void common(String ac, String tc, String uid,
                                    String type, Map exp, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_COMMON, ac, tc, uid, type, exp, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void event(String ac, String tc, String uid,
                                   String type, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_EVENT, ac, tc, uid, type, null, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void event(String ac, String tc, String uid,
                                   String type, Map exp, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_EVENT, ac, tc, uid, type, exp, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void expose(String ac, String tc, String uid,
                                    String type, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_EXPOSE, ac, tc, uid, type, null, hp);
            }
        } catch (RemoteException e) {

        }
    }

    public synchronized void expose(String ac, String tc, String uid,
                                    String type, Map exp, Map hp) {
        try {
            if (analyticsService != null) {
                analyticsService.event(FyConstant.EVENT_TYPE_EXPOSE, ac, tc, uid, type, exp, hp);
            }
        } catch (RemoteException e) {

        }
    }

    /**
     * Binds only when the current process name equals the package name, so in any other process
     * analyticsService stays null and every call is a no-op; the listener is stored before binding
     * so the connection callback can see it. BIND_AUTO_CREATE creates the service if it is not
     * running.
     */
    public void init(Application application, OnInitListener onInitListener) {
        this.onInitListener = onInitListener;
        String processName = FyDeviceUtils.getProcessName(application, android.os.Process.myPid());
        if (processName != null && processName.equals(application.getPackageName())) {
            Intent intent = new Intent(application, FyAnalyticsService.class);
            application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Asks the service to upload stored events now rather than waiting for a count or time limit.
     */
    public synchronized void pushEvent() {
        try {
            if (analyticsService != null) {
                analyticsService.pushEvent();
            }
        } catch (RemoteException e) {

        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            // asInterface returns the local Stub when the service runs in the same process and a
            // proxy otherwise.
            analyticsService = IAnalytics.Stub.asInterface(binder);
            if (onInitListener != null) {
                FyLogger.logWrite("fy", "the sdk onInitListener");
                onInitListener.onInit();
            }
        }
    };

}
