/*
 * Uploads a file through UploadRequest under a type key, which is "avatar", "cover" or "content".
 * The string result then goes to the matching UploadListener method. On error it shows a toast and
 * calls onUploadFailed. The listener is read only when the response arrives, so it must be set
 * before then.
 */
package com.talnoria.tapRead.view.helper;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.request.UploadRequest;
import com.talnoria.tapRead.data.TextHolder;
import com.talnoria.tapRead.view.callback.UploadListener;

import java.io.File;

public class ImageUploader {
    private AppCompatActivity activity;
    private UploadListener listener;

    public ImageUploader(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing listener or an unknown key drops the result.
     */
    private void dispatchResult(String key, String result) {
        if (listener == null) return;
        switch (key) {
            case "content":
                listener.onContentUploaded(result);
                break;
            case "avatar":
                listener.onAvatarUploaded(result);
                break;
            case "cover":
                listener.onCoverUploaded(result);
                break;
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void uploadAvatar(String filePath) {
        upload("avatar", new File(filePath));
    }

    public void upload(String type, File file) {
        // Without an activity no request is made, and no listener method is ever called.
        if (activity == null) return;

        new UploadRequest(activity, new TextHolder() {
            @Override
            public void onSuccess(Object v) {
                // The response is cast to String and routed by the holder's getText value.
                dispatchResult(getText(), (String) v);
            }

            @Override
            public void onError(String text) {
                CommonUtils.showToast(text, false);
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }
        }, type, file);

    }

    public void uploadCover(String filePath) {
        upload("cover", new File(filePath));
    }

    public void uploadContent(String filePath) {
        upload("content", new File(filePath));
    }
}
