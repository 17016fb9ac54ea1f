/*
 * Fetches the alternative book-end information for a book by GET, parsing it into BookEndInfo and
 * passing it, or an error message, to the ResultCallback. Building an instance sends the request,
 * with an empty loading message.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookEndChangeRequest extends ApiRequest {
    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object entry) {
        callback.onResult(entry);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        // Code 100 delivers the entry and any other code delivers the error message, both
        // returning true. False comes back only when no callback is set.
        if (responseCode != 100) {
            if (callback != null) {
                callback.onResult(erroMsg);
                return true;
            }
        } else if (callback != null) {
            callback.onResult(entry);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String erroMsg) {
        callback.onResult(erroMsg);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // A body that BookEndInfo cannot be built from is turned into null instead of an
        // exception.
        try {
            return new BookEndInfo(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public BookEndChangeRequest(String bookId, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/endChangeMoreInfo";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        String message = "";
        requestGet(url, params, message);
    }
}
