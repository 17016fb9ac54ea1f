/*
 * Posts a comment on a book to the bookstore comment endpoint, sending the book id, the text and
 * the current session id, and reports the outcome to the ResultCallback. The constructor sends the
 * request, so creating the object starts the call. interceptResponse shows a toast on code 100,
 * then lets SessionHelper claim the response before any other code passes the error message to the
 * callback. A successful result reaches the callback through onSuccess as the unparsed JSONObject.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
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
 * 添加评论
 */
public class AddCommentRequest extends ApiRequest {

    public AddCommentRequest(AppCompatActivity activity, String bookId, String content, ResultCallback resultCallback) {
        super(activity, resultCallback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookstore/comment";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("content", content);
        params.put("sid", SessionHelper.getSid());
        // The request is sent from the constructor, with a localized resource string as the third
        // argument.
        requestPost(url, params, FrameworkApp.application.getString(R.string.fy_seting));
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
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
        // On code 100 the toast shows the server's message when it is non-empty, and the bundled
        // success text otherwise.
        if (code == 100){
            String msg = FrameworkApp.application.getString(R.string.fy_comment_success);
            if (!TextUtils.isEmpty(errorMsg)) {
                msg = errorMsg;
            }
            CommonUtils.showToast(msg, false);
        }
        // SessionHelper sees every code, including 100. When it returns true, this method returns
        // true and the callback is not called here.
        boolean handDialogFlag = SessionHelper.handleDialogResult(getActivity(), code, errorMsg, result);
        if (handDialogFlag){
            return true;
        }
        // Any other code sends errorMsg, a String, to the callback, so callers must handle a
        // String as well as a JSONObject.
        if (code != 100 && callback != null){
            callback.onResult(errorMsg);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        // The error text goes to the callback, but false is returned.
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        return false;
    }
}
