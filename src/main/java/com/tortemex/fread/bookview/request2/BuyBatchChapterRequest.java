/*
 * Buys a batch of chapters of a book by POST and tells the ResultCallback the outcome: a null
 * result for success, an error string otherwise. The body is never parsed, and no response code is
 * handled specially.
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

public class BuyBatchChapterRequest extends ApiRequest {
    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object entry) {
        // Success carries no data: the callback gets null, which sets it apart from the
        // error-string path.
        callback.onResult((Object) null);
    }

    @Override
    public boolean interceptResponse(int responseCode, String erroMsg, Object entry) {
        return false;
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

    public BuyBatchChapterRequest(String bookId, String batchId, int chapterNum, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);

        // Set before requestPost, because the request is sent within this constructor.
        dialogCancelable = false;
        String baseUrl = FYBrowserHelper.getApiBaseUrl();
        String url = baseUrl + "/api/read/buyBatchChapter";
        Map<String, String> params = new HashMap();
        params.put("bookId", bookId);
        params.put("batchId", batchId);
        // A chapterNum of -1 leaves the chapterNum parameter out; any other value, for example 25,
        // is sent as the string "25".
        if (chapterNum != -1) {
            params.put("chapterNum", "" + chapterNum);
        }
        String message = FrameworkApp.application.getString(R.string.fy_pay_in);
        requestPost(url, params, message);
    }
}
