/*
 * Posts a single-chapter purchase (book id, chapter id and the isNoTip flag) to buyChapter without
 * an activity. The body is never parsed: parseObject returns null and dispatchResponse always
 * hands null to the callback. The callback receiving null is therefore the success signal, and
 * error text goes to onError.
 */
package com.tortemex.audiobooklib.audio.request2;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequestWithoutActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 单章购买
public class BuyChapterRequest extends ApiRequestWithoutActivity {

    public BuyChapterRequest(String bookId, int isNoTip, String chapterId, ResultCallback callback) {
        super(callback);
        String url =
                FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/buyChapter";
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterId", chapterId);
        // String concatenation turns the int into text, so 1 is sent as "1".
        mapRequest.put("isNoTip", "" + isNoTip);
        postWithoutMessage(url, mapRequest);
    }

    @Override
    public void getHeaders() {

    }

    /**
     * 解析实体类
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {

        return null;
    }

    @Override
    public void dispatchResponse(Object obj) {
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
