package com.vivo.unionsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * The ConnectivityManager type of the active network (1 is Wi-Fi), -1 without one.
     */
    public static int getNetworkType(Context context) {
        // Assumes the connectivity service exists. A network that is only connecting, not yet
        // connected, also gives -1.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
