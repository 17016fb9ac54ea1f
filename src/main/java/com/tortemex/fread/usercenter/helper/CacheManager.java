/*
 * Clears and measures Glide's image caches through one lazily created shared instance.
 * clearAllCache clears the disk cache, moving that work to a worker thread when called on the main
 * thread. It then clears the memory cache, which happens only on the main thread, and recursively
 * deletes the image_manager_disk_cache folder under the external cache directory. getCacheSize
 * sums file sizes under the folder of the same name in the internal cache directory and formats
 * the total as megabytes.
 */
package com.tortemex.fread.usercenter.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {

    private static CacheManager instance;

    /**
     * 清除缓存文件
     */
    private void deleteFile(String path, boolean isSelf) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] t = file.listFiles();
                    for (File f : t) {
                        deleteFile(f.getAbsolutePath(), true);
                    }
                }
                if (isSelf) {
                    if (file.isDirectory()) {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清理磁盘图片缓存(非主线程)
     */
    public void clearDiskCache(final Context context) {
        try {
            // Glide refuses to clear its disk cache on the main thread, so a background thread is
            // started there; on any other thread the clear runs inline.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理内存图片缓存(主线程)
     */
    public void clearMemoryCache(Context context) {
        try {
            // When called from any other thread, this method does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除图片缓存
     */
    public void clearAllCache(final Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteFile(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * 格式化单位
     */
    private static String formatSize(double size) {
        DecimalFormat df = new DecimalFormat("0.0");
        String fileSizeString = df.format(size / (1024 * 1024)) + "MB";
        return fileSizeString;
    }

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 单位为字节
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);

                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * 获取glide缓存文件夹大小
     */
    public String getCacheSize(Context context) {
        try {
            // Returns an empty string instead of a size when anything throws.
            return formatSize(getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
}
