/*
 * On creation, stores the application context in the static instance field for other code to reach
 * and writes a start message to the log.
 */
package com.tortemex.fread.usercenter;

import android.app.Application;
import android.util.Log;

public class FYUCenterApplication extends Application {

    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (Application) getApplicationContext();
        Log.e("FYUCenterServiceImpl", "FYUCenterApplication...执行了");
    }

}
