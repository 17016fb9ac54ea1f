package com.vivo.unionsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.page.PageLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the parameters that every request of the SDK carries, and request urls.
 */
public final class UrlBuilder {
    /**
     * The url with the parameters appended as an encoded query.
     */
    public static String appendParams(String url, Map params) {
        // A null or empty map returns the url unchanged, with no "?" added.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Parameters follow the map's iteration order; a HashMap has no fixed one.
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(Object value) {
        try {
            // A null key or value becomes "" (so "k="). URLEncoder writes a space as "+".
            return URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name and value of the signature parameter of a form: the signer's result over the sorted
     * values.
     */
    public static String[] createSignParam(Map params) {
        // Only values are signed, not keys; a null value counts as "".
        ArrayList values = new ArrayList();
        for (Object value : params.values()) {
            values.add(value == null ? "" : value.toString());
        }
        // Sorting makes the signature independent of map order. The sort is by text, so {b: "2",
        // a: "10"} signs "10:2".
        Collections.sort(values);
        // Without the native signer the value is "".
        return new String[]{"s", Wave.sign(TextUtils.join(":", values))};
    }

    /**
     * Device and app parameters.
     */
    public static void addBaseParams(Context context, Map params) {
        // "" when the phone-state permission is missing.
        params.put("imei", DeviceUtils.getImei(context));
        params.put("model", Build.MODEL);
        params.put("sysver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("version", AppUtils.getVersionName(context));
    }

    /**
     * The base parameters and the package of the client app that the request is made for.
     */
    public static void addCommonParams(Context context, String clientPkg, Map params) {
        addBaseParams(context, params);
        // A null or empty clientPkg falls back to this app's own package.
        params.put("packageName", TextUtils.isEmpty(clientPkg) ? context.getPackageName() : clientPkg);
    }

    public static void addCommonParams(Context context, Map params) {
        addCommonParams(context, context.getPackageName(), params);
    }

    /**
     * The parameters that a page was opened with, then the common ones for its caller.
     */
    public static void addPageParams(Activity activity, Map pageParams, Map params) {
        if (pageParams != null) {
            // Page parameters go in first, so a common parameter with the same key overwrites
            // them.
            params.putAll(pageParams);
        }
        // A page opened without EXTRA_CALLER gets null here, and so this app's package.
        addCommonParams(activity, activity.getIntent().getStringExtra(PageLauncher.EXTRA_CALLER), params);
    }
}
