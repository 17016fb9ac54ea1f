/*
 * Wraps both JSONObject.toString forms between two MetaDispatchThread calls named after the class
 * and method, returning the text unchanged.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.agent.core.MetaDispatchThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject.toString made through the agent, traced as a method call.
 */
public class JSONObjectInstrumentation {
    private static final String CLASS = "org/json/JSONObject";

    public static String toString(JSONObject object) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "toString", 0);
        String json = object.toString();
        MetaDispatchThread.startMetaMethod(CLASS, "toString");
        return json;
    }

    /**
     * The indented form shares the name "toString" with the plain one. A JSONException from it
     * propagates before the second call.
     */
    public static String toString(JSONObject object, int indentSpaces) throws JSONException {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "toString", 0);
        String json = object.toString(indentSpaces);
        MetaDispatchThread.startMetaMethod(CLASS, "toString");
        return json;
    }
}
