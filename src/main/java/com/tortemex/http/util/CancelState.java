package com.tortemex.http.util;

import android.os.Looper;

/**
 * Which thread a callback runs on.
 */
public class CancelState {

    public static boolean isMainThread() {
        // This is true only on the main thread. A thread without a Looper gives null here, so it
        // returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
