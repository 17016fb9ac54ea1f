/*
 * Receives integer progress values; it is passed to ViewCallback.showView.
 */
package com.tortemex.android.routerlib.c;

public interface ProgressListener {

    void onProgress(int progress);
}
