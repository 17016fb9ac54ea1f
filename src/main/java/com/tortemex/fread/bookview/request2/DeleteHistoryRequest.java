/*
 * Asks the server to delete a book's reading history. The constructor posts at once and passes a
 * localized please-wait string as the third argument. The callback gets error text through
 * shouldIgnoreError, success objects through onSuccess, and the message for two specific response
 * codes through interceptResponse.
 */
package com.tortemex.fread.bookview.request2;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHistoryRequest extends ApiRequest {

    private Context context;

    public DeleteHistoryRequest(AppCompatActivity activity, String bookId, ResultCallback callback) {
        super(activity, callback);
        context = activity;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookshelf/deleteHistory";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("bookId", bookId);
        requestPost(url, parmas, FrameworkApp.application.getString(R.string.fy_delete_please_wait));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        if (callback != null)
            callback.onResult(errorMsg);
        // Forwards the error text and then returns false, unlike the other history requests here,
        // which return true.
        return false;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object obj) {
        if (callback != null)
            callback.onResult(obj);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object result) {
        // Code 152 is handled silently, codes 142 and 136 pass msg to the callback, and all three
        // return true; any other code returns false.
        if (code == 152) {
        } else if (code == 142) {
            if (callback != null)
                callback.onResult(msg);
        }
        else if (code == 136) {
            if (callback != null)
                callback.onResult(msg);
        } else {
            return false;
        }
        return true;
    }
}
