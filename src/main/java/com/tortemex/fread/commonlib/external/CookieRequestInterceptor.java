/*
 * Rewrites every request passing through this OkHttp interceptor so it carries the stored session
 * and client details, then hands it on down the chain.
 */
package com.tortemex.fread.commonlib.external;

import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.interceptor.PassThroughInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/*
 *
 * 为请求添加cookie和客户端信息的拦截器
 */
public class CookieRequestInterceptor extends PassThroughInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Requests are immutable, so a copy is built; addHeader appends rather than replacing
        // existing headers of the same name.
        Request newRequest = request.newBuilder()
                .addHeader("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"))
                .addHeader("X-Client", HttpCommonParams.getClientInfo())
                .build();
        return chain.proceed(newRequest);
    }
}
