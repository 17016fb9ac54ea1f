/*
 * Track event of type 2 that combines the open id of AccountEvent with the app type of
 * AppTypeEvent, written as key, value, pkg, openid, apptype and time.
 */
package com.vivo.unionsdk.track;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class AppTypeOpenIdEvent extends TrackEvent {
    private String openId;
    private int appType;

    public AppTypeOpenIdEvent(String key, String value, String pkgName, String openId, int appType) {
        super(key, value, pkgName, 2);
        this.openId = openId;
        this.appType = appType;
        // A null or empty openId becomes an empty string, because JSONObject.put with a null value
        // would drop the openid key.
        if (TextUtils.isEmpty(this.openId)) {
            this.openId = "";
        }
    }

    @Override
    protected final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("key", this.key);
        jSONObject.put("value", this.value);
        jSONObject.put("pkg", this.pkgName);
        jSONObject.put("openid", this.openId);
        jSONObject.put("apptype", this.appType);
        // Records the moment toJson serializes the event, not the moment it was constructed.
        jSONObject.put("time", System.currentTimeMillis());
        if (!(jSONObject instanceof JSONObject)) {
            return jSONObject.toString();
        }
        return JSONObjectInstrumentation.toString(jSONObject);
    }
}
