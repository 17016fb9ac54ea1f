/*
 * Asks getBuyBatchChapter for a chapter's batch purchase options without an activity or loading
 * message, using the same parameters and parsing as BuyBatchChapterInfoRequest. On the success
 * code the body becomes an AudioBatchListInfo, and otherwise null. dispatchResponse forwards
 * either value to the callback, and error text goes to onError.
 */
package com.tortemex.audiobooklib.audio.request2;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.commonlib.external.ApiRequestWithoutActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyBatchChapterRequest extends ApiRequestWithoutActivity {

    public GetBuyBatchChapterRequest(int type, String bookId,String chapterId, ResultCallback callback) {
        super(callback);

        String url =
                FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/getBuyBatchChapter";
        Map<String, String> mapRequest = new HashMap<String, String>();
        // type is sent as decimal text.
        mapRequest.put("type", String.valueOf(type));
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterId", chapterId);
        // Sent from the constructor, so no further call is needed.
        postWithoutMessage(url, mapRequest);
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
    public void getHeaders() {

    }

    @Override
    public void dispatchResponse(Object obj) {
        // The callback is used without a null check, so it must not be null.
        callback.onResult(obj);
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
