/*
 * Converts beans to and from JSON through one shared Gson instance, with UTF-8 as the byte
 * encoding in both directions.
 */
package com.welvilio.agent.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * JSON for the agent's beans (Gson).
 */
public final class JsonUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson gson = new Gson();

    public static byte[] serialize(Object bean) {
        return gson.toJson(bean).getBytes(UTF8);
    }

    /**
     * Behaves the same as fromJson. As with Gson, a null or empty string yields null rather than
     * an exception.
     */
    public static <T> T deserialize(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonBytes(byte[] json, Class<T> type) {
        return gson.fromJson(new String(json, UTF8), type);
    }

    /**
     * Builds a new pretty-printing Gson on each call. JsonParser.parseString throws
     * JsonSyntaxException on malformed input.
     */
    public static String formatJson(String json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
    }
}
