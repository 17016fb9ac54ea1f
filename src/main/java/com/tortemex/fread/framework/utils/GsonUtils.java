/*
 * Wraps Gson for JSON conversion. toJson uses a builder-configured Gson with a custom Double
 * serializer, while fromJson uses a default Gson, and the custom adapter only changes writing.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonUtils {
    public static String successKey = "success";
    public static String resultKey = "result";
    public static String failedKey = "failed";
    public static String reasonKey = "reason";
    public static String retCodeKey = "retCode";

    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        //把整数值输出为long
        gsonBuilder.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
            @Override
            public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                // Whole-valued Doubles are written as longs, e.g. 3.0 is written as 3 while 2.5
                // stays 2.5.
                if (src == src.longValue())
                    return new JsonPrimitive(src.longValue());
                return new JsonPrimitive(src);
            }
        });
        return gsonBuilder.create();
    }

    /**
     * 将JSON字符串转为对象
     */
    public static <T> T fromJson(String val, Class<T> clazz) {
        // Gson exceptions for malformed input propagate to the caller.
        return new Gson().fromJson(val, clazz);
    }

    /**
     * 将对象转化为JSON字符串
     */
    public static <T> String toJson(T t) {
        // A new Gson, with the adapter registered again, is built on every call.
        Gson gson = createGson();
        return gson.toJson(t);
    }
}
