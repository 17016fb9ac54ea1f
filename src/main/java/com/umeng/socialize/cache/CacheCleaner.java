/*
 * Chooses a cache folder under external storage, or under the data directory when no external path
 * is available. It stores the folder path in CacheConfig.d and creates the folder if it is
 * missing. It then empties the folder when free external space is below 40 MB. Exceptions from the
 * trimming are logged rather than thrown.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.UmengText;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheCleaner {

    public static void cleanCache() {
        if (Environment.getExternalStorageDirectory() != null && !TextUtils.isEmpty(Environment.getExternalStorageDirectory().getPath())) {
            CacheConfig.d = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append("umeng_cache").append(File.separator).toString();
        } else {
            CacheConfig.d = new StringBuilder().append(Environment
                    .getDataDirectory().getPath()).append(File.separator)
                    .append("umeng_cache").append(File.separator).toString();
        }

        File file = new File(CacheConfig.d);
        if (!file.exists()) {
            // mkdir creates only the last folder level; if the folder is still missing, listFiles
            // returns null and trimFiles returns early.
            file.mkdir();
        }
        try {
            trimFiles(CacheConfig.d);
        } catch (Exception e) {
            Log.um(UmengText.CLEAN_CACHE_ERROR + e.toString());
        }
    }

    // Deletes every cached file, oldest first, when free space is below 40 MB.
    private static void trimFiles(String cachePath) {
        File folder = new File(cachePath);
        File[] files = folder.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        int totalSize = 0;
        for (int i = 0; i < files.length; i++) {
            totalSize += files[i].length();
        }
        // The folder is emptied only when free space runs low.
        if (40 > availableSpaceMb()) {
            int removeFactor = files.length;
            Arrays.sort(files, new ModifiedTimeComparator());
            for (int i = 0; i < removeFactor; i++) {
                files[i].delete();
            }
        }
    }

    public static void scheduleCleanCache() {
        // The clean runs on the calling thread.
        cleanCache();
    }

    private static int availableSpaceMb() {
        // Free space is measured on external storage even when the folder fell back to the data
        // directory.
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free space is available blocks times block size in whole megabytes, e.g. 10,000 blocks
        // of 4096 bytes give 39, which triggers a clean.
        return (int) (((double) stats.getAvailableBlocks() * stats.getBlockSize()) / (1024. * 1024.));
    }


    private static class ModifiedTimeComparator implements Comparator<File> {

        public int compareModified(File fileA, File fileB) {
            // Sorts by last-modified time ascending, so the oldest file comes first; equal times
            // compare as 0.
            if (fileA.lastModified() > fileB.lastModified()) {
                return 1;
            } else if (fileA.lastModified() == fileB.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }

        public int compare(File fileA, File fileB) {
            return compareModified(fileA, fileB);
        }
    }

}
