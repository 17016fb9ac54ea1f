/*
 * Copies an HTTP GET body into a file in 8 KB chunks while another thread may set the cancel flag
 * and drop the connection; both fields are volatile so that thread's writes are seen. Any failure,
 * including a non-200 status or cancellation, deletes the file and goes to onResult, so callers
 * tell the outcomes apart by the return value.
 */
package com.melrevia.common.http;

import com.melrevia.common.callback.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file on the calling thread, telling the callback the progress, then the
 * path on success or the error message on failure. cancel, from another thread, stops it.
 */
public class HttpDownloader {

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * The flag is never cleared, so once cancelled this instance fails every later download.
     * Disconnecting makes a blocked read fail at once, and the download ends as a failure.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    public boolean download(String url, String path, ProgressCallback callback) {
        File file = new File(path);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // -1 when the server sends no length, so the progress callbacks then get a total of
            // -1.
            long total = connection.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // The flag is checked before each read, so after a cancel at most the current
                // chunk is written.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            if (callback != null) {
                callback.onResult((Object) path);
            }
            return true;
        } catch (Exception e) {
            // Runs for every failure, including ones before anything was written, so a file
            // already at path is removed too.
            file.delete();
            if (callback != null) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                callback.onResult(String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
