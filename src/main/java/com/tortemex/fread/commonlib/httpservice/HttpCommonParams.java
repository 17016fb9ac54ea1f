/*
 * Builds the shared request parameters: a header map with a session cookie and a client
 * description, and a common parameter map that AnalyticsReporter attaches to every report. Each
 * call reads the current session key, user agent and username again and returns a new map.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.LocalUserStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.FreadStyleHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpCommonParams {

    /**
     * 获取Header 参数
     *
     * @return
     */
    public static Map<String, Object> getHeaders() {
        Map<String, Object> params = new HashMap<>();

        // The cookie carries the stored sessionKey preference, the same value getCommonParams
        // sends as sessionid.
        params.put("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"));
        params.put("X-Client", getClientInfo());

        return params;
    }

    /**
     * 基础参数集合
     *
     * @return Map<String, Object>
     */
    public static Map<String, Object> getCommonParams() {

        Map<String, Object> comParams = new HashMap<>();
        comParams.put("sessionid", PreferenceUtils.getString("sessionKey"));
        comParams.put("version", FYBrowserHelper.getAppUserAgent());
        comParams.put("username", LocalUserStore.getUsername());
        return comParams;
    }


    /**
     * Returns semicolon-separated key=value pairs ending in ";", such as
     * "sv=...;pm=...;ss=1080*1920;...;username=...;". Only the system version and phone model are
     * URL-encoded as UTF-8; if encoding throws they stay empty, and a null from any other getter
     * appears as the text "null".
     */
    public static String getClientInfo() {
        String sv = "";
        try {
            sv = URLEncoder.encode(CommonUtils.getSystemVersion(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String pm = "";
        try {
            pm = URLEncoder.encode(CommonUtils.getPhoneModel(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ss = CommonUtils.getScreenWidth() + "*" + CommonUtils.getScreenHeight();
        String imei = CommonUtils.getImei();
        String imsi = CommonUtils.getImsi();
        String mac = CommonUtils.getMacAddress();
        String androidId = CommonUtils.getAndroidId();
        String version = FYBrowserHelper.getAppUserAgent();
        String username = LocalUserStore.getUsername();


        return "sv=" + sv + ";pm=" + pm + ";ss=" + ss + ";imei=" + imei +
                ";imsi=" + imsi + ";mac=" + mac + ";androidId=" + androidId + ";version=" + version +
                ";sysLanguage=" + FreadStyleHelper.getLocaleName() + ";username=" + username + ";";
    }

}
