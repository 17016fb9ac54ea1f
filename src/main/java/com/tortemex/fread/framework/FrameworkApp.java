package com.tortemex.fread.framework;

import android.app.Application;

import com.tortemex.fread.framework.exception.CrashReporter;

public class FrameworkApp {

    private static FrameworkApp frameworkApp;

    public static Application application;

    /**
     * The same Application, under the names that callers read it by.
     */
    public static Application appContext, context, instance, app, AppContext;

    public static synchronized FrameworkApp getInstance() {
        if (null == frameworkApp) {
            frameworkApp = new FrameworkApp();
        }
        return frameworkApp;
    }

    /**
     * Must run before FrameworkApp.application is read, for example by VivoPayRequest.
     */
    public void init(Application app) {
        application = app;
        appContext = context = instance = FrameworkApp.app = AppContext = app;

        // installs itself as the default uncaught exception handler
        new CrashReporter();
    }

}
