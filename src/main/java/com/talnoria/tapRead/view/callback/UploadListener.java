/*
 * Receives ImageUploader outcomes, and the upload's type key picks which success method runs.
 */
package com.talnoria.tapRead.view.callback;

public interface UploadListener {
    void onUploadFailed();

    void onAvatarUploaded(String result);

    void onCoverUploaded(String result);

    void onContentUploaded(String result);
}
