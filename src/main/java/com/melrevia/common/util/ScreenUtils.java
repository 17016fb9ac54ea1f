/*
 * Converts dp to pixels and detects a notch and its height on Huawei phones. The notch checks call
 * a Huawei-only class by reflection, so every lookup failure is logged and turned into a "no
 * notch" or zero result. getNotchHeight calls hasNotch first and stops early when it reports
 * false.
 */
package com.melrevia.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * Rounds to the nearest pixel for non-negative input: 10 dp at density 2.75 gives 27.5 + 0.5,
     * which is 28.
     */
    public static int dpToPx(Context context, double dpValue) {
        double density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    /**
     * Unlike dpToPx this truncates, so 10 dp at density 2.75 gives 27.
     */
    public static int dipToPx(Context context, int dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }


    public static boolean isHuawei() {//是否是华为手机
        try {
            // Compares the manufacturer ignoring case, so both "huawei" and "HUAWEI" match.
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "isHUAWEI Exception");
        }
        return false;
    }

    //判断是否刘海屏
    public static boolean hasNotch(Context context) {
        boolean isNotch = false;
        // Other manufacturers skip the reflection and get false.
        if (!isHuawei()) {
            return isNotch;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A static method, so the Class object passed as the receiver is not used.
            isNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "hasNotchInScreen Exception");
        } finally {
            // Returning from finally discards any throwable not caught above, so the method always
            // answers, with false unless the call succeeded.
            return isNotch;
        }
    }

    //判断刘海的高度
    public static int getNotchHeight(Context context) {
        // A zero result covers both a phone with no notch and a failed lookup.
        if (!hasNotch(context)) {
            return 0;
        }
        int[] size = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            size = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        } finally {
            // Returns the second entry of the array from getNotchSize, and keeps 0 when the call
            // failed.
            return size[1];
        }
    }


}
