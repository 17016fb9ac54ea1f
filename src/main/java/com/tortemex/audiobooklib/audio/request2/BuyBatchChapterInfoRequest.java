/*
 * Asks the getBuyBatchChapter endpoint for a chapter's batch purchase options; the request is tied
 * to an activity and sent with a localized loading message. The response becomes an
 * AudioBatchListInfo only when responseCode equals successCode, and is null otherwise. onSuccess
 * passes either value to the callback, and error messages go to onError.
 */
package com.tortemex.audiobooklib.audio.request2;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.FrameworkApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 获取批量购买章节信息
public class BuyBatchChapterInfoRequest extends ApiRequest {
    public BuyBatchChapterInfoRequest(AppCompatActivity activity, int type, String bookId, String chapterId, ResultCallback callback) {
        super(activity, callback);
        String url =
                FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/getBuyBatchChapter";
        Map<String, String> mapRequest = new HashMap<String, String>();
        // type is sent as decimal text, so for example 2 becomes "2".
        mapRequest.put("type", String.valueOf(type));
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterId", chapterId);
        // The message is looked up at construction time through the application instance, so
        // FrameworkApp.instance must already be set.
        String msg = FrameworkApp.instance.getString(R.string.fy_load_of_the_text);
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
        AudioBatchListInfo audioBatchListInfo = null;
        if (responseCode == successCode) { // 返回成功后
            audioBatchListInfo = new AudioBatchListInfo(obj);
        }
        return audioBatchListInfo;
    }

    @Override
    public void onSuccess(final Object obj) {
        callback.onResult(obj);
    }

    @Override
    public boolean interceptResponse(int errCode, String errMsg, Object obj) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        // The error text is forwarded before returning true; interceptResponse above returns false
        // and forwards nothing.
        callback.onError(errMsg);
        return true;
    }
}
