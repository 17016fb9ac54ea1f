/*
 * Posts a reply to an existing comment, identified by its comment id, as soon as the object is
 * built, with the session id and a progress message. Response codes go through
 * SessionHelper.handleDialogResult. The raw JSON object is the result, and error strings reach the
 * callback when one was given.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRequest extends ApiRequest {

    public ReplyRequest(AppCompatActivity activity, String commentId, String content, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/bookstore/reply";
        Map<String, String> params = new HashMap<>();
        // The key is "commentId", where CommentRequest uses "comicId".
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("sid", SessionHelper.getSid());
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_seting));
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        return SessionHelper.handleDialogResult(getActivity(), code, message, object);
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onResult(error);
        }
        // Returns false after reporting the error, the same as CommentRequest.
        return false;
    }


    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // The raw JSONObject is the result, with no model built.
        return jsonObject;
    }
}
