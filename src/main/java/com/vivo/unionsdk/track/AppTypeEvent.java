/*
 * Track event of type 0 that carries an integer app type. toJson writes key, value, pkg, apptype
 * and the current time as JSON text, which TrackEvent.addToDatabase stores under event_type 0.
 */
package com.vivo.unionsdk.track;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class AppTypeEvent extends TrackEvent {
    private int appType;

    public AppTypeEvent(String key, String value, String pkgName, int appType) {
        super(key, value, pkgName, 0);
        this.appType = appType;
    }

    @Override
    protected final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("key", this.key);
        jSONObject.put("value", this.value);
        jSONObject.put("pkg", this.pkgName);
        // apptype is written as a JSON number, not a string.
        jSONObject.put("apptype", this.appType);
        jSONObject.put("time", System.currentTimeMillis());
        if (!(jSONObject instanceof JSONObject)) {
            return jSONObject.toString();
        }
        return JSONObjectInstrumentation.toString(jSONObject);
    }
}
