/*
 * Reports app activation events to the backend in two steps. reportActive sends a GET to a fixed
 * lookup path with the event type, a next-day flag, channel info and an encrypted device identity,
 * and parses the reply into an ActiveApiBean. On success a non-blank scheme is saved to
 * preferences. For types 1, 2 and 3 the returned apiUrl is then requested relative to the same
 * base URL through the matching ping method, and other types stop after the lookup. Failures at
 * either step are ignored.
 */
package com.tortemex.android.activeapi;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.EncryptUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class ActiveReporter {

    /**
     * Sends a GET to the server-supplied path for a type 1 reply and discards the result. Nothing
     * is sent when NumberUtils.isBlank rejects the path. Unlike the lookup, this request adds no
     * parameters or common headers.
     */
    private void pingActiveUrl(String url) {
        if(!NumberUtils.isBlank(url)) {
            new com.tortemex.http.HttpContext.Builder().get().baseUrl(FYBrowserHelper.getApiBaseUrl()).path(url).build().execute(new HttpResultParser<ActiveApiBean>() {
                @Override
                public void onFailure(int code, String desc) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ActiveApiBean bean) {
                }
            });
        }
    }

    /**
     * Does the same request as pingActiveUrl, used for a type 2 reply.
     */
    private void pingInstallUrl(String url) {
        if(!NumberUtils.isBlank(url)) {
            new com.tortemex.http.HttpContext.Builder().get().baseUrl(FYBrowserHelper.getApiBaseUrl()).path(url).build().execute(new HttpResultParser<ActiveApiBean>() {
                @Override
                public void onFailure(int code, String desc) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ActiveApiBean bean) {
                }
            });
        }
    }

    /**
     * Does the same request as pingActiveUrl, used for a type 3 reply.
     */
    private void pingRegisterUrl(String url) {
        if(!NumberUtils.isBlank(url)) {
            new com.tortemex.http.HttpContext.Builder().get().baseUrl(FYBrowserHelper.getApiBaseUrl()).path(url).build().execute(new HttpResultParser<ActiveApiBean>() {
                @Override
                public void onFailure(int code, String desc) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(ActiveApiBean bean) {
                }
            });
        }
    }

    /**
     * type picks the follow-up ping (1, 2 or 3); callers also pass 4 and 5, which get none.
     * Prefixing isNextDay and channelInfo with an empty string turns a null argument into the text
     * "null", so the map never holds a null value.
     */
    public void reportActive(int type, String isNextDay, String channelInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("isNextDay", "" + isNextDay);
        map.put("channelInfo", "" + channelInfo);
        // The identity is the device id with the app user agent appended, passed through
        // EncryptUtils.encrypt, so it changes if either part changes.
        String md5 = CommonUtils.getDeviceId();
        md5 += FYBrowserHelper.getAppUserAgent();
        String deviceAdviceInfo = EncryptUtils.encrypt(md5);
        map.put("identity", deviceAdviceInfo);
        new com.tortemex.http.HttpContext.Builder().get().baseUrl(FYBrowserHelper.getApiBaseUrl()).path("/api/app/getApiUrl").params(map).headers(HttpCommonParams.getHeaders()).build().execute(new HttpResultParser<ActiveApiBean>() {
            @Override
            public void onFailure(int code, String desc) {
            }

            @Override
            public void onStart() {
            }

            // bean may be null here, so every read of it is guarded. The stored scheme is only
            // overwritten when the reply carries a non-blank one; otherwise any earlier value
            // stays.
            @Override
            public void onSuccess(ActiveApiBean bean) {
                if(bean != null) {
                    if(!NumberUtils.isBlank(bean.getScheme())) {
                        PreferenceUtils.putString("Active_Scheme", bean.getScheme());
                    }
                }

                // type is captured from the enclosing call. For example, reportActive(2, ...) with
                // a reply apiUrl of "/x" leads to pingInstallUrl("/x"), while type 4 or 5 matches
                // no case and only stores the scheme.
                switch(type) {
                    case 1: {
                        ActiveReporter.this.pingActiveUrl(bean != null ? bean.getApiUrl() : null);
                        break;
                    }
                    case 2: {
                        ActiveReporter.this.pingInstallUrl(bean != null ? bean.getApiUrl() : null);
                        break;
                    }
                    case 3: {
                        ActiveReporter.this.pingRegisterUrl(bean != null ? bean.getApiUrl() : null);
                        break;
                    }
                }
            }
        });
    }
}
