/*
 * The constructor registers a connectivity receiver on the application context, so the monitor
 * holds no Activity; release must be called once to unregister it, and a second call throws. Each
 * broadcast's intent is ignored and the active network is read instead, so the listener hears the
 * state at delivery time. Callbacks run on the main thread, because the receiver is registered
 * without a handler.
 */
package com.melrevia.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tortemex.fread.framework.FrameworkApp;

/**
 * Watches the connection from construction until release and tells its listener whether the
 * device is now on Wi-Fi, on mobile data or offline.
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onWifiConnected();

        void onMobileConnected();

        void onDisconnected();
    }

    private final Context context;
    private final BroadcastReceiver receiver;

    public NetworkMonitor(Context context, final NetworkListener listener) {
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = activeNetwork();
                // Connection is checked first, so a network that exists but is not connected
                // counts as offline.
                if (info == null || !info.isConnected()) {
                    listener.onDisconnected();
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    listener.onWifiConnected();
                } else {
                    listener.onMobileConnected();
                }
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork() {
        // Uses FrameworkApp.application rather than the constructor's context, so even the static
        // check needs it set.
        ConnectivityManager manager = (ConnectivityManager) FrameworkApp.application
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
