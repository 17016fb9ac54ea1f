package com.tortemex.android;

import android.app.Application;

import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.http.client.ApiClient;

import io.github.prototypez.appjoint.AppJoint;

/**
 * The app's Application: it sets up, in order, each part of the app that is in the build.
 * Each area adds its own lines here (see README, "FYApplication").
 */
public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context for every part of the app, and the crash log.
        FrameworkApp.getInstance().init(this);
        // The Retrofit services of the app's API (the api host can be set by a system property).
        ApiClient.getInstance().init(System.getProperty("api.reader.example", "https://api.reader.example"), null, null);
        // The module Applications listed in META-INF/services/android.app.Application.
        AppJoint.startModules(this);
    }
}
