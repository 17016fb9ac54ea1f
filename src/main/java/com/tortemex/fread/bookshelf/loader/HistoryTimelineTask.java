/*
 * Posts a request for the reading history timeline as soon as it is constructed, and turns the
 * response's bookList array into a HistoryInfo holding BookInfo entries. onSuccess passes the
 * result to the callback. Code 152 opens the sign activity. Code 136 and ignored errors pass a
 * description string to the callback instead.
 */
package com.tortemex.fread.bookshelf.loader;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.melrevia.common.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryTimelineTask extends ApiRequest {
    private Context context;

    public HistoryTimelineTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        this.context = activity;
        requestPost(FYBrowserHelper.getApiBaseUrl() + "/api/bookshelf/historyTimeline", new HashMap(), "");
    }

    @Override
    public Object parseObject(JSONObject o) throws JSONException {
        HistoryInfo info = new HistoryInfo();
        List<BookInfo> bookList = new ArrayList<>();
        // optJSONArray gives null when bookList is missing or not an array, and the whole result
        // is then null; an empty array yields a HistoryInfo with an empty list.
        JSONArray bookListArray = o.optJSONArray("bookList");
        if (bookListArray == null) {
            return null;
        }
        for (int i = 0; i < bookListArray.length(); i++) {
            // getJSONObject throws JSONException for a non-object element, while each field falls
            // back to an opt default: an empty string, 0 or false.
            JSONObject obj = bookListArray.getJSONObject(i);
            BookInfo bookInfo = new BookInfo();
            bookInfo.setBookName(obj.optString("bookname"));
            bookInfo.setBookAuthor(obj.optString("author"));
            bookInfo.setBookId(obj.optString("bookId"));
            bookInfo.setBookCoverPicUrl(obj.optString("coverUrl"));
            bookInfo.setChapterTotalSize(obj.optInt("chapterTotalNum"));
            bookInfo.setCreateTime(obj.optLong("createTime"));
            bookInfo.setSerial(obj.optBoolean("isSerial"));
            bookInfo.setReadChapterNum(obj.optInt("readChapterNum"));
            bookInfo.setType(obj.optInt("type"));
            bookList.add(bookInfo);
        }
        info.setBookList(bookList);
        return info;
    }


    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int responseCode, String responseDesc, Object obj) {
        // Only 152 and 136 return true; every other code returns false.
        if (responseCode == 152) {
            FYBrowserHelper.openSignActivity(getActivity());
            return true;
        } else if (responseCode == 136) {
            if (callback != null) {
                callback.onResult(responseDesc);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errObj) {
        if (callback != null) {
            callback.onResult(errObj);
        }
        return true;
    }
}
