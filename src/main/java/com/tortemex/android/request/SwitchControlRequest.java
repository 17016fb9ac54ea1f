/*
 * Sends a GET to /api/user/switchControl with the common headers and no parameters, tagged
 * API_GET_SWITCH_CONTROL and bound to the caller's lifecycle, and passes the response to the given
 * StringObserver.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

public class SwitchControlRequest extends HttpServiceBase {

    private final String apiPath = "/api/user/switchControl";

    /**
     * Stores the new client in the inherited field, then executes it.
     */
    public void execute(com.trello.rxlifecycle2.LifecycleProvider lifecycle, StringObserver callback) {
        SystemLineUtils.defaultCode();
        this.client = new com.tortemex.http.HttpContext.Builder().tag("API_GET_SWITCH_CONTROL").get().baseUrl(FYBrowserHelper.getApiBaseUrl()).path("/api/user/switchControl").lifecycle(lifecycle).headers(HttpCommonParams.getHeaders()).build();
        this.client.execute(callback);
    }
}
