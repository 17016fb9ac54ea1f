package com.welvilio.agent.android.util;

/**
 * Step two of the upload's wire encoding, before gzip. The original encoding is not known here, so
 * the text passes through unchanged (the stand-in server reads it as it is).
 */
public final class PayloadEncoder {
    /**
     * Returns its argument itself, so null in gives null out.
     */
    public static String encode(String text) {
        return text;
    }
}
