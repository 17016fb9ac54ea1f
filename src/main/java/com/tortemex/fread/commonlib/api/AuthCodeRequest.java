/*
 * Builds one GET request to the message auth-code path and runs it. It carries the phone number
 * and the app user agent as parameters, adds the common headers, and is bound to the caller's
 * lifecycle. The result goes to the given StringObserver.
 */
package com.tortemex.fread.commonlib.api;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.http.HttpContext;
import com.tortemex.http.callback.StringObserver;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send an SMS code to a phone number (the bind-phone page's code button).
 */
public class AuthCodeRequest extends HttpServiceBase {

    private final String phoneNum;

    public AuthCodeRequest(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void send(LifecycleProvider lifecycle, StringObserver callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("v", FYBrowserHelper.getAppUserAgent());
        // Each send replaces the inherited client field, so the field holds the request started
        // last.
        client = new HttpContext.Builder().get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl()).path("/api/fread/user/msgAuthCode").params(params)
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build();
        client.execute(callback);
    }
}
