/*
 * Posts a book id and chapter id to the addHistory endpoint when constructed and reports back
 * through the ResultCallback. On the success code, the response is parsed as an
 * AudioBatchListInfo; any other code yields null, which dispatchResponse passes on unchanged.
 * Error text goes to onError.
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

public class AddHistoryRequest extends ApiRequestWithoutActivity {

    public AddHistoryRequest(String bookId,String chapterId, ResultCallback callback) {
        super(callback);

        String url =
                FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/addHistory";
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterId", chapterId);
        // Called from the constructor, so no separate start call follows construction.
        postWithoutMessage(url, mapRequest);
    }

    /**
     * 解析实体类
     */
    @Override
    public Object parseObject(JSONObject obj) throws JSONException {
        // Stays null unless responseCode equals successCode.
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
        callback.onResult(obj);
    }

    @Override
    public boolean interceptResponse(int errCode, String errMsg, Object obj) {
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        callback.onError(errMsg);
        // The message has already reached the callback by the time true is returned.
        return true;
    }
}
