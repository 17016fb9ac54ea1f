/*
 * Reads and writes typed values in one private SharedPreferences file, "APP_FLAG", of the
 * application held by FrameworkApp. Each method fetches the preferences anew. When that
 * application is not yet set, setters do nothing and getters return a fixed fallback rather than
 * the given default. Writes use commit, so they reach disk synchronously before returning.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.fread.framework.FrameworkApp;

public class PreferenceUtils {

    /**
     * Returns null while FrameworkApp.application is unset; every caller checks for that.
     */
    private static SharedPreferences getPreferences() {
        if (FrameworkApp.application != null) {
            return FrameworkApp.application.getSharedPreferences("APP_FLAG",
                    Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * 获取 String 值
     */
    public static String getString3(String key) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            // A missing key gives ""; missing preferences give null below.
            return mSharedPreferences.getString(key, "");
        }
        return null;
    }

    /**
     * 设置 float 值
     */
    public static void putFloat(String key, float value) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putFloat(key, value);
            // commit blocks until the value is written, and its success flag is ignored; the same
            // holds for the setters below.
            editor.commit();
        }
    }

    /**
     * 设置 int 值
     */
    public static void putInt(String key, int value) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * 设置 long 值
     */
    public static void putLong(String key, long value) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 设置 String 值
     */
    public static void putString(String key, String value) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * 设置 boolean 值
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 获取int值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return value
     */
    public static int getInt2(String key, int defaultValue) {
        SharedPreferences mSharedPreferences = getPreferences();
        // Without preferences this returns 0, not defaultValue.
        int value = 0;
        if (mSharedPreferences != null) {
            value = mSharedPreferences.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * 获取long值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return value
     */
    public static Long getLong2(String key, long defaultValue) {
        SharedPreferences mSharedPreferences = getPreferences();
        // Without preferences this returns 0, not defaultValue; the primitive is boxed into a Long
        // that is never null.
        long value = 0;
        if (mSharedPreferences != null) {
            value = mSharedPreferences.getLong(key, defaultValue);
        }
        return value;
    }

    /**
     * 获取String类型值，找不到返回默认
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return value
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(key, defaultValue);
        }

        // Without preferences this returns null, not defaultValue.
        return null;
    }

    /**
     * 获取存入的布尔值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences mSharedPreferences = getPreferences();
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(key, defaultValue);
        }
        // Without preferences this returns false, not defaultValue.
        return false;
    }

    /**
     * The names that callers also use for getString3 and getLong2.
     */
    public static String getString(String key) {
        return getString3(key);
    }

    public static long getLong(String key, long defaultValue) {
        // Unboxes the Long from getLong2, which always boxes a primitive, so it cannot be null
        // here.
        return getLong2(key, defaultValue);
    }

}
