/*
 * Fetches a book's end-of-book information by GET, parsing the body into BookEndInfo and giving
 * it, or an error message, to the ResultCallback. Building an instance sends the request and shows
 * a loading message from string resources.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookEndInfoRequest extends ApiRequest {
    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object entry) {
        callback.onResult(entry);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        // Response code 100 passes the parsed entry on and any other code passes the error
        // message, both returning true. A missing callback makes the method return false.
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
        // If building BookEndInfo fails, null is returned instead of an exception.
        try {
            return new BookEndInfo(jsonObject);
        } catch (Exception e) {
            return null;
        }
    }

    public BookEndInfoRequest(String bookId, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/endInfo";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        // The wait message is read from the application's resources at construction time.
        String message = FrameworkApp.application.getString(R.string.fy_load_and_please_later);
        requestGet(url, params, message);
    }
}
