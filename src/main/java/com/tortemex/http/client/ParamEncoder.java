/*
 * Prepares one parameter value. Null becomes the text "null" and non-strings pass through
 * unchanged. Strings lose their newlines and are then URL-encoded as a whole, in UTF-8, only if a
 * control or non-ASCII character remains.
 */
package com.tortemex.http.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamEncoder {

    private static ParamEncoder instance;

    public ParamEncoder() {
    }

    public static Object encodeValue(Object value) {
        if (value == null) {
            return "null";
        }

        if (!(value instanceof String)) {
            return value;
        }

        String v = ((String)value).replace("\n", "");
        value = v;

        for(int i = 0; i < v.length(); ++i) {
            char c = v.charAt(i);
            // Example: "a\nb" comes back as "ab", while "aé" becomes "a%C3%A9". A carriage return
            // also triggers encoding.
            if (c <= 31 || c >= 127) {
                try {
                    value = URLEncoder.encode(v, "UTF-8");
                    break;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    value = "";
                    break;
                }
            }
        }

        return value;
    }
}
