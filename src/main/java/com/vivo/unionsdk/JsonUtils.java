package com.vivo.unionsdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads of the servers' replies: a missing key or a null object gives "", 0, false or
 * null instead of an exception; numbers and flags sent as strings are read too.
 */
public final class JsonUtils {
    public static String getString(JSONObject json, String key) {
        // An explicit JSON null would make optString return the text "null"; this check turns it
        // into "".
        if (json == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        // optInt also reads numeric strings ("12" gives 12) and truncates decimals (12.9 gives
        // 12). Any other value gives 0.
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    public static float getFloat(JSONObject json, String key) {
        return json == null ? 0f : (float) json.optDouble(key, 0d);
    }

    /**
     * Never null: "1" and "true" (any case) are true, everything else and a missing key false.
     */
    public static Boolean getBoolean(JSONObject json, String key) {
        // Goes through getString, so a missing key or an explicit null is "" and so false.
        String value = getString(json, key);
        return Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // Also null when the value under key is not an object.
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }
}
