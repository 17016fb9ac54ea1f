// Stand-in for the AppJoint library (not served here): its build plug-in binds module services and
// module applications from annotations; here java.util.ServiceLoader files under
// META-INF/services (src/main/resources) are the registry. Own code written from the callers.
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

public final class AppJoint {

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private AppJoint() {
    }

    /**
     * The implementation of a module service, listed in META-INF/services/<service's binary name>;
     * one instance per service, made on the first call. Null when no module provides it.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T service(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            Iterator<T> found = ServiceLoader.load(type, AppJoint.class.getClassLoader()).iterator();
            if (!found.hasNext()) {
                return null;
            }
            service = found.next();
            services.put(type, service);
        }
        return (T) service;
    }

    /**
     * Runs each module application, as the plug-in does from the app's Application: the
     * Application classes listed in META-INF/services/android.app.Application are created, attached
     * to the app's base context and created. The app's Application calls this in its onCreate.
     */
    public static List<Application> startModules(Application app) {
        List<Application> modules = new ArrayList<>();
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            // Only attach and onCreate reach modules here; the plug-in also passes on
            // onConfigurationChanged, onLowMemory and onTrimMemory.
            for (Application module : ServiceLoader.load(Application.class, AppJoint.class.getClassLoader())) {
                attach.invoke(module, app.getBaseContext());
                module.onCreate();
                modules.add(module);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("module application could not be attached", e);
        }
        return modules;
    }
}
