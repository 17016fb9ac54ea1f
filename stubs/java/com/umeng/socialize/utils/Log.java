// Stand-in for the Umeng share SDK (not served here): its log.
package com.umeng.socialize.utils;

public class Log {

    public static void um(String message) {
        android.util.Log.d("umengsocial", message);
    }
}
