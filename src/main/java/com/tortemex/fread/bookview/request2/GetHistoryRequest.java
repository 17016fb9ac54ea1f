/*
 * Loads the saved reading history for one book. The constructor posts at once with an empty string
 * as the third argument. On the success code, parseObject builds a BookInfo from the whole
 * response object, and the callback receives either that object or the error text.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRequest extends ApiRequest {

    public GetHistoryRequest(String bookId, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/read/getHistory";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("bookId", bookId);
        requestPost(url, parmas, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        if (responseCode == successCode) {
            BookInfo bookPurchaseData = new BookInfo(jsonObject);
            return bookPurchaseData;
        } else {
            return null;
        }
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        // The error text reaches the caller through the onResult(String) overload.
        callback.onResult(errorMsg);
        return true;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object obj) {
        callback.onResult(obj);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object result) {
        // Compares the stored responseCode with successCode rather than using the code argument;
        // on any other code nothing is delivered here, and true is returned either way.
        if (responseCode == successCode) {
            callback.onResult(result);
        }
        return true;
    }

}
