/*
 * When the process starts, keeps the application context in the static instance field and logs
 * that startup ran.
 */
package com.tortemex.audiobooklib;

import android.app.Application;
import android.util.Log;

public class FYAudioApplication extends Application {

    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (Application) this.getApplicationContext();
        Log.e("FYAudioServiceImpl","FYAudioApplication...执行了");
    }


}
