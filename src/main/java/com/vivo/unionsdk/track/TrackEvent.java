/*
 * Base class for track events. Subclasses supply toJson, and addToDatabase fills one row with that
 * JSON, the current time and the event type given to the constructor.
 */
package com.vivo.unionsdk.track;

import android.content.ContentValues;
import android.text.TextUtils;

import com.vivo.unionsdk.Logger;

import org.json.JSONException;

public abstract class TrackEvent {
    protected String key;
    protected String value;
    protected String pkgName;
    private int eventType;

    public TrackEvent(String key, String value, String pkgName, int eventType) {
        this.key = key;
        this.value = value;
        this.pkgName = pkgName;
        this.eventType = eventType;
    }

    protected abstract String toJson() throws JSONException;

    /**
     * Returns the JSON written, or null when toJson throws or yields an empty string; in the null
     * case contentValues is left unchanged.
     */
    public final String addToDatabase(ContentValues contentValues) {
        String str = null;
        try {
            str = toJson();
        } catch (JSONException e) {
            Logger.error("TrackEvent", "onAddToDatabase exception: ", e);
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        contentValues.put("event_value", str);
        // event_systime is the column TrackEventDbHelper filters, orders and deletes by.
        contentValues.put("event_systime", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("event_type", Integer.valueOf(this.eventType));
        return str;
    }
}
