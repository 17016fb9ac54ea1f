package com.vivo.unionsdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device identity sent with requests and events.
 */
public final class DeviceUtils {
    /**
     * The phone's IMEI, or "" without the phone-state permission or a phone.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceTag() {
        return Build.DEVICE;
    }
}
