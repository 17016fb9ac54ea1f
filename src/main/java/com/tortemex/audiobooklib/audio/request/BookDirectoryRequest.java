/*
 * Posts a directory query, made of a book id, a start position, a count and an order flag, to the
 * audiobook directory API. Each call builds a new client tagged "ACTION_POST_AUDIO_DIRECTORY",
 * which is the tag presenters pass to showMessage on cancel, and binds it to the caller's
 * lifecycle.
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

public class BookDirectoryRequest extends HttpServiceBase {
    private String bookId;
    /**
     * Callers in this code pass either "0" with the book's total part count, or a page start with
     * a page size.
     */
    private String chapterNum;
    private String getNum;
    private int isOrder;
    private final String path = "/api/audiobook/directory";

    public BookDirectoryRequest(String bookId, String chapterNum, String getNum, int isOrder) {
        this.bookId = bookId;
        this.chapterNum = chapterNum;
        this.getNum = getNum;
        this.isOrder = isOrder;
    }

    public void request(LifecycleProvider lifecycle, StringObserver observer) {
        SystemLineUtils.defaultCode();
        // A TreeMap keeps the parameters sorted by key; isOrder is sent as an int, while the other
        // values are sent as strings.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum);
        params.put("getNum", getNum);
        params.put("isOrder", isOrder);

        client = new HttpContext.Builder().tag("ACTION_POST_AUDIO_DIRECTORY").post()
                .baseUrl(FYBrowserHelper.getApiBaseUrl()).path(path).params(params).lifecycle(lifecycle)
                .headers(HttpCommonParams.getHeaders()).build();
        client.execute(observer);
    }
}
