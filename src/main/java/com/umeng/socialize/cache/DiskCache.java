/*
 * Creates empty cache files and reads files back into byte arrays. Each new file first triggers a
 * cache clean. The file goes into a cache folder under external storage, or under the app cache
 * directory when no external path is available. Its name comes from the current time in
 * milliseconds. A single shared instance resolves the app cache directory once, when it is
 * constructed.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DiskCache {

    private String cachePath = "";

    /**
     * Created when the class is first loaded, so the constructor calls ContextUtil.getContext() at
     * that point.
     */
    private static DiskCache INSTANCE = new DiskCache();

    public static DiskCache getInstance() {
        if (INSTANCE == null) {
            return new DiskCache();
        } else {
            return INSTANCE;
        }
    }

    private DiskCache() {
        try {
            // On an IOException the path stays empty, and getCacheDirectory then throws if
            // external storage is also missing.
            cachePath = ContextUtil.getContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            Log.um(UmengText.FET_CACHE_PATH_ERROR + e.getMessage());
        }
    }

    // Get bytes from the file
    public byte[] readBytes(File file) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1 at the end of the file.
            byte[] buff = new byte[4096];
            int len = 0;
            while ((len = is.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            return bos.toByteArray();
        } catch (Error e) {
            Log.um(UmengText.READ_IMAGE_ERROR + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.um(UmengText.READ_IMAGE_ERROR + e.getMessage());
        } catch (IOException e) {
            Log.um(UmengText.READ_IMAGE_ERROR + e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                Log.um(UmengText.READ_IMAGE_ERROR + e.getMessage());
            }
        }
        // Reached only after a caught error, which is logged; both streams are closed in the
        // finally block first.
        return null;
    }

    // Create cache file ,which cache entity will be saved to
    public File createCacheFile() throws IOException {
        // The clean runs before the new file is created, so it may empty the folder the file is
        // about to go into.
        CacheCleaner.scheduleCleanCache();
        File fileName = new File(getCacheDirectory(), generateFileName());
        // An existing file with the same name is deleted and created again, so the caller gets an
        // empty file.
        if (fileName.exists()) {
            fileName.delete();
        }
        fileName.createNewFile();
        return fileName;
    }

    // return the cache file directory.
    public File getCacheDirectory() throws IOException {
        String dirPath;
        if (Environment.getExternalStorageDirectory() != null
                && !TextUtils.isEmpty(Environment.getExternalStorageDirectory()
                .getCanonicalPath())) {
            dirPath = Environment.getExternalStorageDirectory()
                    .getCanonicalPath();
        } else {
            // The app cache directory is used only when the external path is missing or empty.
            if (!TextUtils.isEmpty(cachePath)) {
                dirPath = cachePath;
            } else {
                throw new IOException(
                        "dirpath is unknow");
            }
            Log.um(UmengText.SD_NOT_FOUNT);
        }
        File cacheDir = new File(dirPath + "/umeng_cache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    // return the name of the cache file,which saved to local.
    public String generateFileName() {
        long time = System.currentTimeMillis();
        return SocializeUtils.hexdigest(String.valueOf(time));
    }
}
