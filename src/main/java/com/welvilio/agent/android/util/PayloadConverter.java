package com.welvilio.agent.android.util;

/**
 * Step one of the upload's wire encoding. The original encoding is not known here, so the JSON
 * passes through unchanged (the stand-in server reads it as it is).
 */
public final class PayloadConverter {
    /**
     * Returns the same reference, so a null argument comes back null.
     */
    public static String convert(String json) {
        return json;
    }
}
