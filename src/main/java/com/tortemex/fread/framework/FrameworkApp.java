package com.tortemex.fread.framework;

import android.app.Application;

import com.tortemex.fread.framework.exception.CrashReporter;

public class FrameworkApp {

    private static FrameworkApp instance;

    public static Application application;

    public static synchronized FrameworkApp getInstance() {
        if (null == instance) {
            instance = new FrameworkApp();
        }
        return instance;
    }

    /**
     * Must run before FrameworkApp.application is read, for example by VivoPayRequest.
     */
    public void init(Application app) {
        application = app;

        // installs itself as the default uncaught exception handler
        new CrashReporter();
    }

}
