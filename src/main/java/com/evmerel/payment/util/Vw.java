/*
 * Builds a signature string for a request from the values of its POST parameters and its URL
 * query. signUrl collects both value sets, and signList sorts them. buildSignature then joins them
 * with ':' separators, strips four-byte UTF-8 characters and passes the text to the native
 * waveStringNet, putting '3|' in front of the result. Keys serve only to find duplicates, so only
 * values enter the signature. If the native library is missing or the call fails, the signature is
 * the empty string.
 */
package com.evmerel.payment.util;

import android.text.TextUtils;

import com.vivo.unionsdk.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vw {

    /**
     * The native signer (not in the project); without it no signature is made ("").
     */
    static {
        // A missing library is only logged here; the later native call then throws
        // UnsatisfiedLinkError, which buildSignature catches.
        try {
            System.loadLibrary("vivo_sdk_wave");
        } catch (UnsatisfiedLinkError e) {
            Logger.w("WavePayment", "no native signer: " + e.getMessage());
        }
    }

    public static String signUrl(String url, HashMap<String, String> postParams) {
        if (TextUtils.isEmpty(url)) {
            Logger.d("WavePayment", "url is empty ", new Throwable());
            return "";
        }
        if (postParams == null) {
            Logger.d("WavePayment", "postParams is null", new Throwable());
            return "";
        }
        ArrayList<String> urlValues = parseQueryValues(url);
        ArrayList<String> paramValues = mapValues(postParams);
        // Post values come first, but the order has no effect because signList sorts the combined
        // list.
        if (!urlValues.isEmpty()) {
            paramValues.addAll(urlValues);
        }
        return signList(paramValues);

    }

    private static String signList(ArrayList<String> urls) {
        String result = "";
        if (urls == null || urls.size() <= 0) {
            return result;
        }
        // 签名内容与参数顺序无关，先排序
        Collections.sort(urls);
        Object[] urlArr = new Object[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            urlArr[i] = urls.get(i);
        }
        result = buildSignature(urlArr);
        return result;
    }

    private static String buildSignature(Object... keys) {
        String rawString = null;
        String version = null;
        try {
            StringBuffer sb = new StringBuffer();
            for (Object key : keys) {
                if (key == null) {
                    key = "";
                }
                // Each value gets a leading ':', so values a and b give ':a:b', and a null becomes
                // an empty entry.
                sb.append(":").append(key.toString());
            }
            rawString = sb.toString();
            version = "3|";
            // The native long is appended as decimal text after the '3|' prefix.
            rawString = version  + waveStringNet(removeFourByteChars(rawString));
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            rawString = "";
        }
        return rawString;
    }

    private static ArrayList<String> parseQueryValues(String keyUrl) {
        ArrayList<String> queryValue = new ArrayList<>();
        if (keyUrl.contains("?")) {
            try {
                // Only the text between the first and second '?' is kept; for a URL ending in '?',
                // split returns one element, and the caught index error leaves an empty query.
                keyUrl = keyUrl.split("\\?")[1];
            } catch (Exception e) {
                e.printStackTrace();
                keyUrl = "";
            }
        }
        // A URL without '?' is treated as the query itself, so it still needs an '=' to yield any
        // values.
        if (TextUtils.isEmpty(keyUrl) || !keyUrl.contains("=")) {
            Logger.d("WavePayment", "keyUrl is empty");
            return queryValue;
        }
        String[] allValues = keyUrl.split("&");
        String key, value;
        HashMap<String, String> temp = new HashMap<String, String>();
        for (int i = 0; i < allValues.length; i++) {
            // split drops trailing empty strings, so 'k=' gives one member and is handled like a
            // bare 'k' with an empty value.
            String[] members = allValues[i].split("=");
            if (members.length > 1) {
                value = members[1];
                if(TextUtils.isEmpty(value)){
                    value = "";
                }
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                key = members[0];
                // 重复的键：移除之前记录的值
                if (temp.containsKey(key)) {
                    // For a repeated key the earlier value is removed and the new one is not
                    // added, so 'a=1&a=2' leaves neither value in the list.
                    queryValue.remove(temp.get(key));
                } else{
                    queryValue.add(value);
                }
                temp.put(key, value);
            }else if (members.length == 1) {
                value = "";
                key = members[0];
                if (temp.containsKey(key)) {
                    queryValue.remove(temp.get(key));
                }else{
                    queryValue.add(value);
                }
                temp.put(key, value);
            }
        }
        temp.clear();
        return queryValue;
    }

    private static ArrayList<String> mapValues(HashMap<String, String> params) {
        ArrayList<String> queryValue = new ArrayList<>();
        if (params == null || params.isEmpty())
            return queryValue;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            // Null map values sign as empty strings, matching buildSignature's handling of null.
            if(value == null){
                value = "";
            }
            queryValue.add(value);
        }
        return queryValue;
    }

    /**
     * 移除4字节的UTF-8字符
     *
     * @param content
     * @return new string
     */
    private static String removeFourByteChars(String content) {
        try {
            byte[] conbyte = content.getBytes("utf-8");

            List<Byte> temp = new ArrayList<>();
            for (int i = 0; i < conbyte.length; ) {
                // A lead byte of the form 11110xxx starts a four-byte sequence, which is skipped
                // whole when four bytes remain; for example, an emoji after 'a' leaves only 'a'.
                if ((conbyte[i] & 0xF8) == 0xF0 && conbyte.length - i >= 4) {
                    i += 4;
                    continue;
                }
                temp.add(conbyte[i]);
                i++;
            }

            byte[] newConbyte = new byte[temp.size()];
            for (int i = 0; i < newConbyte.length; i++) {
                newConbyte[i] = temp.get(i);
            }

            String newContent = new String(newConbyte, "utf-8");

            return newContent;

        } catch (Exception e) {
            Logger.d("WavePayment", e.getMessage(), new Throwable());
            return "";
        }

    }

    public native static long waveStringNet(String str);
}
