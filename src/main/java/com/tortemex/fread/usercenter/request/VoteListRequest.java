/*
 * Posts a paged vote-list query to the books API, with the vote type and page chosen by the
 * caller. The response goes to a StringObserver bound to the given lifecycle.
 */
package com.tortemex.fread.usercenter.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.callback.StringObserver;

import java.util.TreeMap;

public class VoteListRequest extends HttpServiceBase {

    /**
     * 获取投票列表
     */
    //接口地址
    private final String apiPath = "/api/books/voteList";

    private int voteType;
    private int page;

    public VoteListRequest(int voteType, int page) {
        this.voteType = voteType;
        this.page = page;
    }

    public void request(com.trello.rxlifecycle2.LifecycleProvider lifecycle,
                        StringObserver observer) {
        SystemLineUtils.defaultCode();
        // A TreeMap sends the keys in sorted order: page, pageSize, type.
        TreeMap<String, Object> tmpParams = new TreeMap<String, Object>();
        tmpParams.put("type", voteType);
        tmpParams.put("page", page);
        // Page size is fixed at 10; callers choose only the type and the page.
        tmpParams.put("pageSize", 10);
        // A new client replaces the inherited field on each call.
        client = new com.tortemex.http.HttpContext.Builder()
            .tag("ACTION_GET_VOTE_LIST")
            .post()
            .baseUrl(FYBrowserHelper.getApiBaseUrl())
            .path(apiPath)
            .params(tmpParams)
            .lifecycle(lifecycle)
            .headers(HttpCommonParams.getHeaders())
            .build();
        client.execute(observer);
    }
}
