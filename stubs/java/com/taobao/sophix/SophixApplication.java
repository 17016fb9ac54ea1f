// Stand-in for the Aliyun Sophix hot-fix SDK (not served here): the Application that the manifest
// names creates the app's real Application, the class that @SophixEntry names on one of its nested
// classes, attaches it to the same base context and runs it. Activity lifecycle callbacks that the
// real Application registers on itself are passed on to it, since the activities report to this
// one.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            realApplication = entryClass().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, base);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the @SophixEntry application could not be started", e);
        }
        registerActivityLifecycleCallbacks(new ForwardLifecycle());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        realApplication.onCreate();
    }

    private Class<? extends Application> entryClass() {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> nested : type.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        throw new IllegalStateException("no nested class of " + getClass().getName() + " has @SophixEntry");
    }

    /** The callbacks that the real Application holds, copied so that one may unregister itself. */
    private ActivityLifecycleCallbacks[] realCallbacks() {
        try {
            Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
            field.setAccessible(true);
            Collection<?> callbacks = (Collection<?>) field.get(realApplication);
            synchronized (callbacks) {
                return callbacks.toArray(new ActivityLifecycleCallbacks[0]);
            }
        } catch (ReflectiveOperationException e) {
            return new ActivityLifecycleCallbacks[0];
        }
    }

    private final class ForwardLifecycle implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivitySaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            for (ActivityLifecycleCallbacks callback : realCallbacks()) callback.onActivityDestroyed(activity);
        }
    }
}
