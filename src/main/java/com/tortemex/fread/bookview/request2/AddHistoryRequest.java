/*
 * Sends a one-way POST that records a reading position for a book to the read-history endpoint.
 * The constructor builds and sends the request at once with a null callback. Every response hook
 * either does nothing or returns null or true, so no result reaches a caller and errors are
 * ignored.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryRequest extends ApiRequest {
    public AddHistoryRequest(String bookId, final int chapterNum, final int frameworkOffset, long elementOffset, AppCompatActivity activity) {
        super(activity, null);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/read/addHistory";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("bookId", bookId);
        parmas.put("chapterNum", chapterNum + "");
        // elementNum is always sent as 1, and the numeric arguments are sent as decimal strings.
        parmas.put("elementNum", "1");
        parmas.put("elementOffset", frameworkOffset + "");
        parmas.put("readTime", elementOffset + "");
        // Ties the request to the activity's DESTROY lifecycle event.
        setLifecycleEvent(ActivityEvent.DESTROY);
        requestPost(url, parmas, null);
    }


    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        return true;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object obj) {
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object result) {
        return true;
    }
}
