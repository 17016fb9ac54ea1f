/*
 * Writes byte arrays to files under the device storage root, plain or gzip-compressed, replacing
 * or appending. It also copies app assets to disk and deletes files or whole folder trees.
 * writeBytesToFile reports each failure as an SdcardException with a code: 3 when free space is
 * short, 1 when the file is not writable, 2 for any other error. writeBytesToFile is synchronized
 * on the class, so calls to it run one at a time.
 */
package com.tortemex.fread.framework.utils;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.exception.SdcardException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtils {
    /**
     * Chunk size, in bytes, for each read while copying an asset.
     */
    private static int bufferSize = 8192;

    public static synchronized void writeBytesToFile(byte[] bytes, String path, String name,
                                                     boolean zip, boolean append) throws SdcardException {

        FileOutputStream fos = null;
        GZIPOutputStream gzip = null;
        try {
            // Root, path and name are joined without adding separators, so callers supply them,
            // e.g. path "/books/" and name "a.gz" give root + "/books/a.gz".
            String sdcardRoot = DeviceInfo.getStorageRoot();
            File dir = new File(sdcardRoot + path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            long availableSpace = DeviceInfo.getAvailableBytes(sdcardRoot);
            // The check uses the uncompressed length, and equal space also fails: 100 free bytes
            // rejects a 100-byte write.
            if (availableSpace <= bytes.length) {
                // 写失败 ，剩余空间不足
                throw new SdcardException(3);
            }
            File file = new File(sdcardRoot + path + name);
            if (append) {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } else {
                // 如果文件存在，先删除，再创建文件
                if (file.exists()) {
                    // Without append, an old file is removed so the write starts from an empty
                    // file.
                    file.delete();
                }
                // 创建文件
                file.createNewFile();
            }
            if (file.exists() && file.canWrite()) {
                fos = new FileOutputStream(file, append);
            } else {
                // 文件不可写
                throw new SdcardException(1);
            }
            if (zip) {
                // The gzip stream wraps fos; in append mode this adds a new gzip member after any
                // existing content.
                gzip = new GZIPOutputStream(fos);
                gzip.write(bytes);
                gzip.flush();
            } else {
                fos.write(bytes);
                fos.flush();
            }
        } catch (SdcardException e) {
            // Rethrown unchanged so that code 1 or 3 is not replaced by the generic code 2 below.
            throw e;
        } catch (Exception e) {
            // 写入失败
            throw new SdcardException(2);
        } finally {
            try {
                // gzip is closed first so it writes its trailer into fos before fos closes; close
                // errors are only printed.
                if (gzip != null) {
                    gzip.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean fileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    /**
     * Copies an asset to a file; an existing file is kept unless overwrite is set.
     */
    public static void copyAssetToFile(boolean overwrite, String assetName, String destPath) {
        // destPath is used as given, not relative to the storage root.
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return;
        }
        byte[] buffer = new byte[bufferSize];
        try (InputStream in = FrameworkApp.application.getAssets().open(assetName);
             FileOutputStream out = new FileOutputStream(dest)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Errors are printed and swallowed; a partly written file can remain.
            e.printStackTrace();
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteRecursively(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Children are deleted depth-first so each folder is empty before its own delete. listFiles
     * returns null for a plain file or a missing path, so then only that file is deleted. The
     * results of delete are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
