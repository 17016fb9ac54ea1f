/*
 * Buys one chapter of a book by POST and reports to the ResultCallback with null on success or an
 * error message on failure, parsing nothing from the reply. The constructor sends the request with
 * a payment message from string resources.
 */
package com.tortemex.fread.bookview.request2;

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

/**
 * 购买整章
 */

public class BuyChapterRequest extends ApiRequest {

    @Override
    public void getHeaders() {

    }

    @Override
    public boolean shouldIgnoreError(String erroMsg) {
        callback.onResult(erroMsg);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    public BuyChapterRequest(String bookId, String chapterId, boolean isNoTip, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Set before requestPost, because sending happens inside this constructor.
        dialogCancelable = false;
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/buyChapter";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        // The isNoTip flag is sent as "1" when true and "0" when false.
        params.put("isNoTip", isNoTip ? "1" : "0");
        String message = FrameworkApp.application.getString(R.string.fy_chapter_pays);
        requestPost(url, params, message);
    }

    @Override
    public void onSuccess(Object result) {
        // Success passes null; failures arrive as a string through shouldIgnoreError.
        callback.onResult((Object) null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        return false;
    }
}
