/*
 * Static helpers that read storage paths, free space, the package name, the current time and build
 * details through the Android framework and the FrameworkApp application context.
 */
package com.tortemex.fread.framework.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tortemex.fread.framework.FrameworkApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备信息，主要是路径信息和应用信息。
 */
public class DeviceInfo {

    /**
     * 该指定路径下可用空间
     */
    public static long getAvailableBytes(String path) {
        // Free bytes are available blocks times block size. Because blockSize is a long, the
        // product is computed in long: for example, 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without int overflow.
        StatFs fileStats = new StatFs(path);
        long blockSize = fileStats.getBlockSize();
        return fileStats.getAvailableBlocks() * blockSize;
    }

    /**
     * 设备的存储空间路径
     *
     * @return String
     */
    public static String getStorageRoot() {
        String path;
        String state = Environment.getExternalStorageState();
        // Falls back to the app's internal files directory when external storage is not mounted or
        // cannot be written.
        if (!Environment.MEDIA_MOUNTED.equals(state)
                || !Environment.getExternalStorageDirectory().canWrite()) {
            path = getDataPath();
        } else {
            path = getExternalPath();
        }
        return path;
    }

    public static String getString(int resId) {
        return FrameworkApp.application.getString(resId);
    }

    /**
     * 获取外部存储根路径
     *
     * @return String
     */
    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取应用内部文件路径
     *
     * @return String
     */
    public static String getDataPath() {
        return FrameworkApp.application.getFilesDir().getPath();
    }

    /**
     * 设备的应用包名
     *
     * @return String
     */
    public static String getPackageName() {
        return FrameworkApp.application.getPackageName();
    }

    /**
     * 获取当前日期及时间（yyyy-MM-dd HH:mm:ss）
     *
     * @return String
     */
    public static String getCurrentTime() {
        Date date = new Date();
        // A fresh formatter per call means no SimpleDateFormat instance is shared across threads.
        // It formats with the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getDeviceModel() {
        try {
            String deviceModel = Build.MODEL;
            // Returns an empty string instead of null when the model is unset.
            if (deviceModel != null) {
                return deviceModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备操作系统版本号
     *
     * @return String
     */
    public static String getOsVersion() {
        try {
            String os = Build.VERSION.RELEASE;
            // Uses the same null-to-empty fallback as the model.
            if (os != null) {
                return os;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
