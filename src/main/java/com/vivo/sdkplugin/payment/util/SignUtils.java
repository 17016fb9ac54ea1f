/*
 * Computes a request signature: signParams filters and sorts the parameters into a key=value
 * string, appends the hashed secure key and hashes the whole again with hashHex.
 */
package com.vivo.sdkplugin.payment.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SignUtils {

    /**
     * Hex-encodes the digest of the UTF-8 bytes of data; null gives null, and if the algorithm or
     * encoding is unavailable the input is returned unchanged.
     */
    private static String hashHex(String data) {

        if (data == null) {
            return null;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(data.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return data;
        }
        byte[] hash = digest.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Pads single-digit bytes with a leading zero, so 0x0a becomes "0a" rather than "a",
            // keeping two characters per byte.
            if (Integer.toHexString(0xFF & hash[i]).length() == 1)
                sb.append("0").append(
                        Integer.toHexString(0xFF & hash[i]));
            else
                sb.append(Integer.toHexString(0xFF & hash[i]));
        }
        return sb.toString();
    }





    /**
     * map转为key=value保持key升序排好序的字符串
     */
    private static String joinSortedParams(Map<String, String> map) {
        // 请求参数按照ASCII码排序,大小写敏感
        List<String> keys = new ArrayList<String>(map.keySet());
        // String ordering puts uppercase first, so "B" precedes "a".
        Collections.sort(keys);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // The last pair gets no trailing ampersand; an empty map yields an empty string.
            if (i == keys.size() - 1) {
                stringBuilder.append(key).append("=").append(value);
            } else {
                stringBuilder.append(key).append("=").append(value).append("&");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Drops null or empty values and the signature and signMethod keys in any case. Example: {b=2,
     * a=1, c=, Signature=x} becomes "a=1&b=2", then "a=1&b=2&" plus hashHex(secureKey), which is
     * hashed again. A null or empty map signs just "&" plus the hashed key.
     */
    public static String signParams(Map<String, String> params, String secureKey) {
        Map<String, String> signedParams = new HashMap<String, String>();

        // remove null or "" parameters
        if (params != null && params.size() > 0) {
            Set<String> paramsSet = params.keySet();
            for (String key : paramsSet) {
                String value = params.get(key);
                if (value == null || value.equals(""))
                    continue;
                if (key.equalsIgnoreCase("signature"))
                    continue;
                if (key.equalsIgnoreCase("signMethod"))
                    continue;
                signedParams.put(key, value);
            }
        }

        String sortedParams = joinSortedParams(signedParams);

        // hash signature
        StringBuilder sb = new StringBuilder();
        sb.append(sortedParams).append("&").append(hashHex(secureKey));
        return hashHex(sb.toString());
    }

}
