/*
 * Builds and runs a GET to "/api/books/" on FYBrowserHelper's API base URL, sending the book id as
 * "bookid" with the common headers from HttpCommonParams. The string response goes to the given
 * StringObserver.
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

public class BookDetailRequest extends HttpServiceBase {

    private final String apiPath;
    private String bookId;

    public BookDetailRequest(String bookId) {
        apiPath = "/api/books/";
        this.bookId = bookId;
    }

    public void fetchDetail(LifecycleProvider lifecycle, final StringObserver observer) {
        SystemLineUtils.defaultCode();
        TreeMap<String, Object> params = new TreeMap<>();
        // The key is lowercase "bookid", while VotePostRequest sends "bookId".
        params.put("bookid", bookId);
        // Kept in a local variable and tagged "API_GET_BOOK_DETAIL_DATE". It is built fresh on
        // each fetchDetail call.
        HttpContext client = new HttpContext.Builder()
                .tag("API_GET_BOOK_DETAIL_DATE")
                .get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path(apiPath)
                .params(params)
                .headers(HttpCommonParams.getHeaders())
                .build();
        client.execute(observer);
    }

}
