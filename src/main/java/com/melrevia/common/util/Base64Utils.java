/*
 * Encoding emits no line breaks, while decoding with DEFAULT accepts Base64 with or without them.
 */
package com.melrevia.common.util;

import android.util.Base64;

/**
 * Base64 without line breaks.
 */
public class Base64Utils {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
