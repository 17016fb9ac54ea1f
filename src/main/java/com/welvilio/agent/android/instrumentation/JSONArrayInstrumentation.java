/*
 * Wraps both JSONArray.toString forms with a MetaDispatchThread call before and after, returning
 * the JSON text unchanged.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.agent.core.MetaDispatchThread;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray.toString made through the agent, traced as a method call.
 */
public class JSONArrayInstrumentation {
    private static final String CLASS = "org/json/JSONArray";

    public static String toString(JSONArray array) {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "toString", 0);
        String json = array.toString();
        MetaDispatchThread.startMetaMethod(CLASS, "toString");
        return json;
    }

    /**
     * Both forms are traced under the same name, so traces do not tell indented output apart. A
     * JSONException skips the trailing call.
     */
    public static String toString(JSONArray array, int indentSpaces) throws JSONException {
        MetaDispatchThread.startMetaMethodWithFlag(CLASS, "toString", 0);
        String json = array.toString(indentSpaces);
        MetaDispatchThread.startMetaMethod(CLASS, "toString");
        return json;
    }
}
