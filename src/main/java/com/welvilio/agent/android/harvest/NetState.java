/*
 * Answers network questions from the connectivity service's active network, looked up anew on
 * every call. Results therefore follow the current connection, with no caching or listener.
 */
package com.welvilio.agent.android.harvest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvilio.agent.android.util.ContextHolder;

/**
 * The device's active network: whether it is connected, its type (0 none, 1 mobile, 2 wifi, 3
 * other) and a description ("WIFI", "MOBILE/LTE", ...) for network results.
 */
public final class NetState {
    private static final NetState INSTANCE = new NetState();

    public static NetState getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null without an application context, without the service, or when no network is
     * active. Each caller treats null as disconnected.
     */
    private static NetworkInfo active() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public int getNetworkType() {
        NetworkInfo info = active();
        // A network that exists but is not connected also counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet or Bluetooth, for example, fall to the default 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 3;
        }
    }

    public String getNetworkInfo() {
        NetworkInfo info = active();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        String subtype = info.getSubtypeName();
        // A type name with a subtype gives e.g. "MOBILE/LTE". Wifi usually has an empty subtype
        // and stays plain "WIFI".
        return subtype == null || subtype.length() == 0 ? info.getTypeName() : info.getTypeName() + "/" + subtype;
    }
}
