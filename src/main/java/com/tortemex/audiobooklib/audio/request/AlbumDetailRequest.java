/*
 * Posts a book id to the album-detail API and delivers the response to the given observer. Each
 * call builds a new client with the "API_GET_BOOK" tag, the shared base URL and common headers,
 * bound to the caller's lifecycle provider.
 */
package com.tortemex.audiobooklib.audio.request;

import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpServiceBase;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.http.callback.StringObserver;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class AlbumDetailRequest extends HttpServiceBase {
    private String bookId;
    private final String path = "/api/audiobook/albumDetail";

    public AlbumDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    public void request(LifecycleProvider lifecycle, StringObserver observer) {
        SystemLineUtils.defaultCode();
        // A TreeMap keeps the parameters ordered by key.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);


        client = new HttpContext.Builder().tag("API_GET_BOOK").post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl()).path(path).params(params).lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders()).build();
        client.execute(observer);
    }
}
