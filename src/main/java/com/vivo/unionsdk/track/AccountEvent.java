/*
 * Track event of type 1 that carries an open id. The constructor turns a null or empty openId into
 * an empty string, so the openid field is always written. toJson writes key, value, openid, pkg
 * and time.
 */
package com.vivo.unionsdk.track;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public final class AccountEvent extends TrackEvent {
    private String openId;

    public AccountEvent(String key, String value, String pkgName, String openId) {
        super(key, value, pkgName, 1);
        this.openId = openId;
        if (TextUtils.isEmpty(this.openId)) {
            this.openId = "";
        }
    }

    @Override
    protected final String toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("key", this.key);
        jSONObject.put("value", this.value);
        jSONObject.put("openid", this.openId);
        jSONObject.put("pkg", this.pkgName);
        // time is taken when toJson runs, and TrackEvent.addToDatabase calls it just before
        // storing, so it is not the moment the event was built.
        jSONObject.put("time", System.currentTimeMillis());
        if (!(jSONObject instanceof JSONObject)) {
            return jSONObject.toString();
        }
        return JSONObjectInstrumentation.toString(jSONObject);
    }
}
