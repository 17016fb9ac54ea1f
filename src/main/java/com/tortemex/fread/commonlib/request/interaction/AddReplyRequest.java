/*
 * Posts a reply to an existing comment, identified by commentId, together with the reply text and
 * the session id, and reports the result to the ResultCallback. Creating the object sends the
 * request. It follows the same response path as the comment request, except that code 100 shows no
 * toast. SessionHelper gets first claim on every response, other codes deliver errorMsg to the
 * callback, and success delivers the unparsed JSONObject.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加回复
 */
public class AddReplyRequest extends ApiRequest {

    public AddReplyRequest(AppCompatActivity activity, String commentId, String content, ResultCallback resultCallback) {
        super(activity, resultCallback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookstore/reply";
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("sid", SessionHelper.getSid());
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_seting));
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // The response object is passed on unchanged as the result.
        return object;
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        // When SessionHelper returns true, handling stops here and the callback receives nothing
        // from this method for that response.
        boolean handDialogFlag = SessionHelper.handleDialogResult(getActivity(), code, errorMsg, result);
        if (handDialogFlag) {
            return true;
        }
        // With a null callback, a code other than 100 falls through and false is returned.
        if (code != 100 && callback != null) {
            callback.onResult(errorMsg);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        return false;
    }
}
