/*
 * Fetches vote information with a POST to "/api/bookstore/voteInfo" on the API base URL, sending
 * an empty parameter map plus the common headers. The call is bound to the caller's RxLifecycle
 * provider. The built HttpContext is stored in the inherited client field before execute hands the
 * string response to the observer.
 */
package com.tortemex.fread.bookview.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.callback.StringObserver;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class VoteInfoRequest extends HttpServiceBase {

    private final String apiPath;
    private int voteType;

    public VoteInfoRequest(int type) {
        this.apiPath = "/api/bookstore/voteInfo";
        voteType = type;
    }

    public void fetchVoteInfo(LifecycleProvider lifecycle, final StringObserver observer) {
        SystemLineUtils.defaultCode();
        TreeMap<String, Object> params = new TreeMap<>();
        // Assigns the inherited client field instead of a local, so the last built context stays
        // on this instance after the call. Each fetchVoteInfo replaces it.
        client = new HttpContext.Builder()
                .tag("ACTION_GET_VOTE")
                .post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path(apiPath)
                .params(params)
                .lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders())
                .build();
        client.execute(observer);
    }

}
