package com.vivo.unionsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

/**
 * Facts about the app that hosts the SDK, and small parsing helpers.
 */
public final class AppUtils {
    /**
     * The package of the SDK's own account app.
     */
    private static final String ACCOUNT_APP = "com.vivo.sdkplugin";

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Returns "" both when versionName is null and when the package is not found.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The version code of an installed package, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        try {
            // versionCode is deprecated since API 28 but still returned.
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getSdkVersion(Context context) {
        // Returns the SDK's own code as text, "626", not the host app's version.
        return String.valueOf(AccountConfig.SDK_VERSION_CODE);
    }

    /**
     * Whether the device is set to a region outside China; requests send it as "origin".
     */
    public static boolean isOversea(Context context) {
        // Reads the region of the device's configured locale. Any country other than "CN" counts
        // as outside China.
        return !"CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }

    public static boolean isAccountApp(Context context) {
        return ACCOUNT_APP.equals(context.getPackageName());
    }

    public static boolean hasSmsPermission(Context context) {
        // checkCallingOrSelfPermission also passes when a process calling in over IPC holds the
        // permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            // Falls back to the default for null, for non-numbers, and for overflow, e.g.
            // "3000000000".
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        // Falls back the same way as parseInt, for null, non-numbers and values beyond the long
        // range.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" (any case) or "false"; anything else gives the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        // "TRUE" gives true and "False" gives false. "yes", "" and null give the default.
        return "true".equalsIgnoreCase(value) || (!"false".equalsIgnoreCase(value) && defaultValue);
    }

    /**
     * The column's text, or null when the cursor has no such column.
     */
    public static String getColumnString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column. Returns null in that case instead of
        // throwing.
        return index < 0 ? null : cursor.getString(index);
    }
}
