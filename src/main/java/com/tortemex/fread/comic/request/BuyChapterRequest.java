/*
 * Buys one comic chapter with a POST sent as soon as the object is built, with the chapter-payment
 * string as a non-cancelable progress message. Success reports a null Object to the callback and
 * errors reach it as a string. No response body is parsed.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyChapterRequest extends ApiRequest {

    public BuyChapterRequest(AppCompatActivity activity,
                             String comicId, String chapterNum, boolean isNoTip, ResultCallback callback) {
        super(activity, callback);
        // Assigned before requestPost, which is the point where the request is issued.
        this.dialogCancelable = false;
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/read/buyChapter";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        // The chapterNum argument is sent under the key "chapterId".
        params.put("chapterId", chapterNum);
        // The boolean is sent as "1" or "0".
        params.put("isNoTip", isNoTip ? "1" : "0");
        String dialogMsg = FrameworkApp.application.getString(R.string.fy_chapter_pays);
        requestPost(url, params, dialogMsg);
    }

    @Override
    public void getHeaders() {
    }

    @Override
    public void onSuccess(Object object) {
        // Callers get (Object) null on success. The cast selects the Object overload of onResult,
        // not the String overload used for errors.
        callback.onResult((Object) null);
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        // The callback is used without a null check, so one must always be supplied.
        callback.onResult(error);
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
