package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.interceptor.NoopInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 *
 * 用于拦截cookie的回写，并重置登出标记
 */
public class CookieResponseInterceptor extends NoopInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Only the first Set-Cookie header is read.
        String cookie = response.header("Set-Cookie");
        // Headers of 10 characters or fewer are skipped without parsing.
        if (cookie != null && cookie.length() > 10) {
            try {
                if (cookie.contains("sessionid=")) {
                    // Takes the text between "sessionid=" and the first semicolon (or the end of the
                    // header when there is none); if that
                    // semicolon comes before the session id, substring throws and the catch leaves
                    // the stored value unchanged.
                    int end = cookie.indexOf(";");
                    PreferenceUtils.putString("sessionKey", cookie.substring(cookie.indexOf("sessionid=") + "sessionid=".length(), end < 0 ? cookie.length() : end));
                    // A fresh session id from the server also clears the logout flag.
                    PreferenceUtils.putBoolean("keyLogout", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
