/*
 * Fetches a book's chapter directory and turns the JSON into a BookDirectoryList. The constructor
 * posts the request at once with fixed paging values. parseObject converts the response body. The
 * caller's ResultCallback then gets either a parsed object or an error message string, through
 * shouldIgnoreError, onSuccess and interceptResponse.
 */
package com.tortemex.fread.bookview.request2;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDirectoryRequest extends ApiRequest {

    /**
     * The paging values are fixed: from chapter 1 forward (isNext 1), up to 10000 chapters, with
     * fileType 0.
     */
    public ChapterDirectoryRequest(AppCompatActivity activity, String bookId, int start, String end, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookshelf/directory";
        Map<String, String> parmas = new HashMap<>();
        parmas.put("bookId", bookId);
        parmas.put("chapterNum", "1");
        parmas.put("isNext", "1");
        parmas.put("getNum", "10000");
        parmas.put("fileType", "0");
        setLifecycleEvent(ActivityEvent.DESTROY);
        requestPost(url, parmas, null);
    }

    /**
     * 这个方法完成原始数据从json字符串到bean的转换
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try {
            BookDirectoryList bookInfo = new BookDirectoryList();
            // Any response code other than 100 gives an empty BookDirectoryList rather than null.
            if (responseCode == 100) {

                // getJSONObject and getJSONArray throw when their key is missing, and the catch
                // turns that into a null result; an empty bookId or bookName or a zero totalNum
                // leaves the list's defaults unchanged.
                JSONObject obj_bookInfo = jsonObject.getJSONObject("bookInfo");

                //bookId
                if (!TextUtils.isEmpty(obj_bookInfo.optString("bookId")))
                    bookInfo.setBookId(obj_bookInfo.optString("bookId"));

                //bookName
                if (!TextUtils.isEmpty(obj_bookInfo.optString("bookName")))
                    bookInfo.setBookName(obj_bookInfo.optString("bookName"));

                //totalNum
                if (obj_bookInfo.optInt("totalNum") != 0)
                    bookInfo.setTotal(obj_bookInfo.optInt("totalNum"));

                //chapterlist
                List<BookDirectoryInfo> chapterlist = new ArrayList<>();
                JSONArray obj_chapserlist = jsonObject.getJSONArray("chapterList");
                // Each array entry becomes one BookDirectoryInfo in response order; a missing
                // field falls back to the opt* default of 0, an empty string or false.
                for (int i = 0; i < obj_chapserlist.length(); i++) {
                    JSONObject chaptercontent = obj_chapserlist.getJSONObject(i);
                    BookDirectoryInfo bookDirectoryInfo = new BookDirectoryInfo();
                    // chapterNum
                    bookDirectoryInfo.setChapterNum(chaptercontent.optInt("chapterNum"));
                    // chapterid
                    bookDirectoryInfo.setChapterID(chaptercontent.optString("chapterId"));
                    // chapterName
                    bookDirectoryInfo.setChapterName(chaptercontent.optString("chapterName"));
                    // 是否为收费章节
                    bookDirectoryInfo.setIsVipChapter(chaptercontent.optBoolean("isVipChapte"));
                    // 是否已购买
                    bookDirectoryInfo.setIsPay(chaptercontent.optBoolean("isPay"));
                    bookDirectoryInfo.setChapterUrl(chaptercontent.optString("chapterUrl"));
                    bookDirectoryInfo.setChapterFutrueUrl(chaptercontent.optString("chapterFutrueUrl"));
                    chapterlist.add(bookDirectoryInfo);
                }
                bookInfo.setList(chapterlist);
            }
            return bookInfo;
        } catch (Exception e) {
            // Any parsing exception is printed and turned into a null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean shouldIgnoreError(String errorMsg) {
        // errorMsg is a String, so this calls the onResult(String) overload, which lets the caller
        // tell a failure from a parsed object.
        if (callback != null) {
            callback.onResult(errorMsg);
        }
        return true;
    }

    @Override
    public void getHeaders() {

    }


    @Override
    public void onSuccess(Object obj) {
        if (callback != null)
            callback.onResult(obj);
    }

    @Override
    public boolean interceptResponse(int code, String msg, Object result) {
        // Code 100 sends the parsed result through onResult(Object), and any other code sends msg
        // through onResult(String); true is returned in both cases.
        if (code == 100) {
            if (callback != null)
                callback.onResult(result);
        } else {
            if (callback != null)
                callback.onResult(msg);
        }

        return true;
    }

}
