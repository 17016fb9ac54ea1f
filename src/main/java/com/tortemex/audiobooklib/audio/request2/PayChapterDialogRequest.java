/*
 * Pays for chapters from an activity, with a non-cancelable dialog that shows a localized paying
 * message. The int-taking constructor buys one chapter through buyChapter and sends an isNoTip
 * flag. The String-taking constructor buys a batch through buyBatchChapter with a batch id and no
 * flag. Nothing is parsed, so onSuccess hands null to the callback, and error text goes to
 * onError.
 */
package com.tortemex.audiobooklib.audio.request2;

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

public class PayChapterDialogRequest extends ApiRequest {
    // 单章
    public PayChapterDialogRequest(String bookId, int isNoTip, String chapterId, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Assigned before requestPost, so the flag is already in place when that call runs.
        this.dialogCancelable = false;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/buyChapter";
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterId", chapterId);
        // Concatenation sends the flag as text, for example 0 as "0".
        mapRequest.put("isNoTip", "" + isNoTip);
        String msg = FrameworkApp.instance.getString(R.string.fy_pay_in);
        requestPost(url, mapRequest, msg);

    }

    // 批量购买
    public PayChapterDialogRequest(String bookId, String batchId, String chapterId, AppCompatActivity activity, ResultCallback callback) {
        // The second argument's type picks the constructor: an int selects the single-chapter form
        // and a String selects this batch form. A literal null can only match this one.
        super(activity, callback);
        this.dialogCancelable = false;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/buyBatchChapter";
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("bookId", bookId);
        mapRequest.put("batchId", batchId);
        mapRequest.put("chapterId", chapterId);
        String msg = FrameworkApp.instance.getString(R.string.fy_pay_in);
        requestPost(url, mapRequest, msg);
    }

    @Override
    public void getHeaders() {
    }

    /**
     * 解析实体类
     */
    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object obj) {
        // The cast makes the null bind to the onResult(Object) form.
        callback.onResult((Object) null);
    }

    @Override
    public boolean interceptResponse(int errCode, String errMsg, Object obj) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        callback.onError(errMsg);
        return true;
    }
}
