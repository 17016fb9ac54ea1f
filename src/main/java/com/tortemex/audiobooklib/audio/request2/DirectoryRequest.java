/*
 * Fetches a page of an audiobook's chapter directory and turns it into a BookDirectoryList. The
 * constructor posts the book id, starting chapter number, count and order flag. When responseCode
 * is 100, parseObject builds one BookDirectoryBean per chapterList entry. interceptResponse,
 * dispatchResponse and shouldIgnoreError each route the outcome to the callback, checking it for
 * null first.
 */
package com.tortemex.audiobooklib.audio.request2;

import android.content.Context;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookDirectoryList;
import com.tortemex.fread.commonlib.external.ApiRequestWithoutActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书籍目录数据
 */
public class DirectoryRequest extends ApiRequestWithoutActivity {

    public DirectoryRequest(Context context, String bookId, int chapterNum, String getNum, int isOrder, ResultCallback callback) {
        super(callback);

        String url =
                FYBrowserHelper.getApiBaseUrl() + "/api/audiobook/directory";
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest.put("bookId", bookId);
        mapRequest.put("chapterNum", String.valueOf(chapterNum));
        // getNum is already a string, so String.valueOf returns it unchanged, and a null becomes
        // the text "null".
        mapRequest.put("getNum", String.valueOf(getNum));
        mapRequest.put("isOrder", String.valueOf(isOrder));
        postWithoutMessage(url, mapRequest);
    }

    /**
     * 解析实体类
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        BookDirectoryList list = null;
        try {
            // Created before the code check, so any code other than 100 returns an empty list
            // object whose chapter list is null, rather than returning null itself.
            list = new BookDirectoryList();
            if (responseCode == 100) {
                List<BookDirectoryBean> cList = new ArrayList<>();
                //获取属性为"chapterList"的JSON数组
                JSONArray jsonArray = jsonObject.getJSONArray("chapterList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    BookDirectoryBean c = new BookDirectoryBean();
                    // Missing keys get the opt defaults: 0 for numbers and an empty string for
                    // text. isVipChapter and isPay become true only for the value 1.
                    c.setChapterNum(object.optInt("chapterNum"));
                    c.setChapterId(object.optString("chapterId"));
                    c.setChapterName(object.optString("chapterName"));
                    c.setIsVipChapter(object.optInt("isVipChapter") == 1);
                    c.setIsPay(object.optInt("isPay") == 1);
                    c.setCreateTime(object.optString("createTime"));
                    c.setUrl(object.optString("url"));
                    c.setDuration(object.optLong("duration"));
                    cList.add(c);
                }
                // bookId and total are not filled here, so they stay null and 0.
                list.setList(cList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure yields null instead of a partly filled list.
            list = null;
        }
        return list;
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void dispatchResponse(Object obj) {
        // The callback may be null, so every callback use in this class is guarded.
        if (callback != null) {
            callback.onResult(obj);
        }
    }

    @Override
    public boolean interceptResponse(int errCode, String errMsg, Object obj) {
        // 100 is the same success value that parseObject checks. Any other code reports errMsg,
        // and true is returned on both branches.
        if (errCode != 100) {
            if (callback != null) {
                callback.onError(errMsg);
            }
        } else {
            if (callback != null) {
                callback.onResult(obj);
            }
        }
        return true;
    }

    @Override
    public boolean shouldIgnoreError(String errMsg) {
        if (callback != null) {
            callback.onError(errMsg);
        }
        return true;
    }
}
