/*
 * Downloads one file on its own thread to the storage path plus "/fread/" plus the given file
 * name. Progress and the final result are posted to the main thread through a Handler bound to the
 * main Looper. cancel() stops the downloader and clears the Handler, after which later posts are
 * skipped.
 */
package com.tortemex.fread.usercenter.request2.update;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.http.HttpDownloader;
import com.melrevia.common.callback.ProgressCallback;
import com.melrevia.common.util.CommonUtils;

public class ApkDownloadThread extends Thread {

    private String url;
    private String fileName;
    private String folder = "/fread/";
    private ProgressCallback listener;
    private HttpDownloader downloader;
    private Handler handler;

    public ApkDownloadThread(String url, String fileName, ProgressCallback listener) {
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Success calls onResult with the boxed true, the Object overload; failure calls onResult with
     * the string "false", the String overload, so listeners must handle both.
     */
    private void notifyResult(boolean success) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && success) {
                        listener.onResult(true);
                    } else if (listener != null){
                        listener.onResult("false");
                    }
                }
            });
        }
    }

    /**
     * Dropping pending posts and nulling the handler keeps later progress or result posts from
     * reaching the listener.
     */
    public void cancel()
    {
        if(downloader != null)
        {
            downloader.cancel();
            downloader = null;
        }
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Thread.start, so a second call throws IllegalThreadStateException.
     */
    public void startDownload() {
        this.start();
    }

    @Override
    public void run() {
        // No Runnable was given to the Thread constructor, so this call does nothing.
        super.run();

        String folderPath = CommonUtils.getStoragePath() + folder;

        try {
            downloader = new HttpDownloader();
            boolean success = downloader.download(url, folderPath + fileName, new ProgressCallback() {
                @Override
                public void onProgress(final long current, final long total) {
                    // Each progress step is skipped once cancel() has cleared the handler.
                    if (listener != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress((int) current, (int) total);
                            }
                        });
                    }
                }

                @Override
                public void onResult(String data) {
                }

                @Override
                public void onResult(Object data) {
                }
            });
            notifyResult(success);
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(false);
        }
    }
}
