/*
 * Uploads the edited profile as a multipart request when constructed, with a new avatar file
 * attached only when a path is given. String fields are built from a UserInfo. The raw response is
 * handed to the callback through dispatchResponse, and error messages are delivered as Strings.
 */
package com.tortemex.fread.usercenter.request2;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.SessionApiRequest;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.usercenter.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户信息Request
 */

public class UserInfoUploadRequest extends SessionApiRequest {

    public UserInfoUploadRequest(AppCompatActivity context, String iconPath, UserInfo userInfo, ResultCallback callback) {
        super(context, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/user/postUesrInfo";

        Map<String, String> params = new HashMap<>();
        try {
            // The UTF-8 bytes are re-read as ISO-8859-1, so each byte becomes one char; for
            // example "é" becomes the two chars "Ã©". A null nickname throws here, since only the
            // encoding exception is caught.
            params.put("nickname", "" + new String(userInfo.getNickname().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {

        }
        // String concatenation turns a null value into the text "null" instead of failing.
        params.put("sex", "" + userInfo.getSex());
        params.put("birthday", "" + userInfo.getBirthday());
        try {
            params.put("area", "" + new String(userInfo.getArea().getBytes("UTF-8"), "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {

        }

        Map<String, File> files = new HashMap<>();
        if (!TextUtils.isEmpty(iconPath)) {
            // The file part is keyed by an empty name. With no icon path, the map stays empty.
            files.put("", new File("" + iconPath));
        }

        requestUpload(url, params, files, FrameworkApp.application.getString(R.string.saving_the_data));
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return null;
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object object) {
        return false;
    }

    @Override
    public void dispatchResponse(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean shouldIgnoreError(String msg) {
        if (callback != null) {
            callback.onResult(msg);
        }
        // Unlike the ApiRequest subclasses here, this returns false after calling back with the
        // message.
        return false;
    }

    @Override
    public void dismissLoadingDialog() {

    }
}
