// Stand-in for the Umeng push SDK (not served here): a push message, made from its JSON body.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    /** The key-value pairs that the sender added to the message. */
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        // Only extra is read; the SDK reads all fields.
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.getString(key));
            }
        }
    }
}
