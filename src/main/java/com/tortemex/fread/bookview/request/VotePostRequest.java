/*
 * Submits a vote with a POST to "/api/bookstore/vote" on the API base URL. It carries bookId,
 * voteId and the integer type given at construction, together with the common headers. The call is
 * bound to the caller's RxLifecycle provider and tagged "ACTION_POST_VOTE_TICKET", and its string
 * response goes to the observer.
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

public class VotePostRequest extends HttpServiceBase {

    private final String apiPath;
    private int voteType;
    private String bookId;
    private String voteId;

    public VotePostRequest(String bookId, String voteId, int type) {
        apiPath = "/api/bookstore/vote";
        voteType = type;
        this.bookId = bookId;
        this.voteId = voteId;
    }

    public void postVote(LifecycleProvider lifecycle, final StringObserver observer) {
        SystemLineUtils.defaultCode();
        // TreeMap keeps keys sorted, here bookId, type, voteId. The type int is boxed to Integer
        // as the map holds Objects.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("voteId", voteId);
        params.put("type", voteType);
        // Stored in the inherited client field, so each postVote replaces the previously built
        // context on this instance.
        client = new HttpContext.Builder()
                .tag("ACTION_POST_VOTE_TICKET")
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
