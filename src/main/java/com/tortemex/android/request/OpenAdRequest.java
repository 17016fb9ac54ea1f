/*
 * Posts to /api/openAd with the common headers and no parameters, tagged ACTION_GET_AD and bound
 * to the caller's lifecycle, and passes the response to the given StringObserver.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

public class OpenAdRequest extends HttpServiceBase {

    private final String apiPath = "/api/openAd";

    /**
     * The built client goes into the inherited client field before it runs, replacing any earlier
     * client.
     */
    public void execute(com.trello.rxlifecycle2.LifecycleProvider lifecycle, StringObserver callback) {
        SystemLineUtils.defaultCode();
        this.client = new com.tortemex.http.HttpContext.Builder().tag("ACTION_GET_AD").post().baseUrl(FYBrowserHelper.getApiBaseUrl()).path("/api/openAd").lifecycle(lifecycle).headers(HttpCommonParams.getHeaders()).build();
        this.client.execute(callback);
    }
}
