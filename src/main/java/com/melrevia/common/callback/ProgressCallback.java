/*
 * Extends the result callback with a progress report, progress out of total.
 */
package com.melrevia.common.callback;

/**
 * 带进度的结果回调
 */
public interface ProgressCallback extends ResultCallback {
    void onProgress(long progress, long total);
}
