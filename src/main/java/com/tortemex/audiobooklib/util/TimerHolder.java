/*
 * Process-wide slot for one RxJava timer subscription; cancelTimer disposes it if still live and
 * logs, leaving the reference set.
 */
package com.tortemex.audiobooklib.util;

import android.util.Log;

public class TimerHolder {
    public static io.reactivex.disposables.Disposable timerDisposable;

    public static void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            Log.e("--", "====定时器取消======");
        }
    }
}
