/*
 * Bound service that runs the SDK's collecting side: on bind it configures and starts
 * FyEventManager, then returns a binder through which clients send events and push requests. The
 * binder dispatches each event to the FyEvent method matching its type string and forwards
 * pushEvent to FyEventManager. Exceptions inside both binder methods are swallowed, so clients
 * never see a failure.
 */
package com.tortemex.analytics;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tortemex.analytics.intercept.CookieFacade;

import java.util.Map;

public class FyAnalyticsService extends Service {

    @Override
    public IBinder onBind(Intent paramIntent) {
        FyLogger.logWrite("Remoteservice", "onBind");
        Application application = getApplication();
        // Runs every time onBind is called; sets a push window of 5 minutes and a batch of 500
        // events, with debug off.
        new FyEventManager.Builder(application)
                .setHostCookie("s fy=cookie String;")
                .setPushUrl(System.getProperty("collector.example", "https://collector.example") + "/logList")
                .setDebug(false)
                .setPushLimitMinutes(5.0)
                .setPushLimitNum(500)
                .setCookieIntercept(new CookieFacade() {
                    @Override
                    public String getRequestCookies() {
                        return "cookie";
                    }
                })
                .start();
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private IAnalytics.Stub mBinder = new IAnalytics.Stub() {
        @Override
        public void event(String eventType, String ac, String tc,
                          String uid, String type, Map exp, Map hp) throws RemoteException {
            try {
                // An empty type, or one not in the four cases, is ignored without error.
                if (!TextUtils.isEmpty(eventType)) {
                    switch (eventType) {
                        case FyConstant.EVENT_TYPE_ACTIVE:
                            FyEvent.active(ac, tc, uid, type, exp, hp);
                            break;
                        case FyConstant.EVENT_TYPE_EVENT:
                            FyEvent.event(ac, tc, uid, type, exp, hp);
                            break;
                        case FyConstant.EVENT_TYPE_EXPOSE:
                            FyEvent.expose(ac, tc, uid, type, exp, hp);
                            break;
                        case FyConstant.EVENT_TYPE_COMMON:
                            FyEvent.common(ac, tc, uid, type, exp, hp);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void pushEvent() throws RemoteException {
            try {
                FyEventManager.pushEvent();
            } catch (Exception e) {

            }
        }
    };
}
