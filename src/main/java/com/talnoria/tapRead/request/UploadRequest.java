/*
 * Uploads one file under the key file together with its type, shows a loading message naming that
 * type, and passes the image URL from the response, or the error, to the callback.
 */
package com.talnoria.tapRead.request;

import android.support.v7.app.AppCompatActivity;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.base.BaseApiCallback;
import com.talnoria.tapRead.data.TextHolder;
import com.tortemex.fread.framework.FrameworkApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadRequest extends BaseApiCallback {


    public UploadRequest(AppCompatActivity activity, TextHolder textHolder, String type, File file) {
        super(activity, textHolder);
        String url = System.getProperty("api.example", "http://api.example") + "/api/upload/";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", file);
        if (textHolder != null) {
            // The holder's text is set to the type string before the upload starts.
            textHolder.setText(type);
        }
        requestUpload(url, params, fileMap, FrameworkApp.application.getString(R.string.fy_uploading) + getTypeLabel(type));
    }

    /**
     * Maps avatar, cover and content to their display labels; any other type returns null.
     */
    private String getTypeLabel(String type) {
        switch (type) {
            case "avatar":
                return FrameworkApp.application.getString(R.string.fy_avatar);
            case "cover":
                return FrameworkApp.application.getString(R.string.fy_cover);
            case "content":
                return FrameworkApp.application.getString(R.string.fy_img_content);
        }
        return null;
    }

    @Override
    public Object parseObject(JSONObject json) throws Exception {
        if (json != null) {
            // optString yields an empty string when imgurl is absent, so a response without it
            // gives empty text rather than null.
            return json.optString("imgurl");
        }
        return null;
    }

    @Override
    public boolean interceptResponse(int code, String message, Object resultObject) {
        if (code != 200) {
            if (callback != null) {
                callback.onError(message);
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String message) {
        if (callback != null) {
            callback.onError(message);
        }
        return true;
    }

    /**
     * Left empty, so this override dismisses no loading dialog.
     */
    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void dispatchResponse(Object object) {
        // Forwards the parsed URL string to onResult when a callback is set.
        if (callback != null) {
            callback.onResult(object);
        }
    }
}
