/*
 * Every request goes through checkAndRequest with code 1000 and asks for one permission at a time.
 * The answer arrives later in the activity's onRequestPermissionsResult, so a false return only
 * means not granted yet, not denied.
 */
package com.melrevia.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests the storage and phone-state permissions; requests carry code 1000, which
 * the activity's onRequestPermissionsResult receives.
 */
public class PermissionUtils {

    /**
     * Public so callers can pass it to hasPermission; the phone-state constant stays private
     * behind hasPhoneStatePermission.
     */
    public static final String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private static final int REQUEST_CODE = 1000;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, PHONE_STATE_PERMISSION);
    }

    public static boolean needsPermissions(Activity activity) {
        // True when either storage or phone state is missing; false only when both are granted.
        return !hasPermission(activity, STORAGE_PERMISSION) || !hasPhoneStatePermission(activity);
    }

    /**
     * True when storage is already granted; otherwise asks for it and returns false.
     */
    public static boolean checkAndRequestStorage(Activity activity) {
        return checkAndRequest(activity, STORAGE_PERMISSION);
    }

    public static boolean checkAndRequestPhoneState(Activity activity) {
        return checkAndRequest(activity, PHONE_STATE_PERMISSION);
    }

    private static boolean checkAndRequest(Activity activity, String permission) {
        if (hasPermission(activity, permission)) {
            return true;
        }
        // Also runs when the user declined before; whether a dialog then appears is up to the
        // system, and no rationale is shown first.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        return false;
    }
}
