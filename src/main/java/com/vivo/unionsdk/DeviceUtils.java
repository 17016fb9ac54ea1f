package com.vivo.unionsdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device identity sent with requests and events.
 */
public final class DeviceUtils {
    /**
     * The phone's IMEI, or "" without the phone-state permission or a phone.
     */
    public static String getImei(Context context) {
        // getSystemService can return null on a device without telephony. Both that and a missing
        // permission (the SecurityException) give "".
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Build.DEVICE as Android reports it; it never needs a permission.
     */
    public static String getDeviceTag() {
        return Build.DEVICE;
    }

    /**
     * The id of the phone's built-in storage chip, "" where it cannot be read.
     */
    public static String getEmmcId() {
        try {
            // A device without this sysfs file throws here, which is an IOException and gives "".
            BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"));
            try {
                String cid = reader.readLine();
                // readLine gives null for an empty file; trim drops any whitespace around the id.
                return cid == null ? "" : cid.trim();
            } finally {
                // Runs even when readLine throws, so the reader is always closed.
                reader.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
