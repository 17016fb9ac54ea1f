/*
 * Fetches a page of up to 500 chapter entries from a comic's directory and parses it into a
 * BookDirectoryList. The comic id, name and total come from "comicInfo" first, with "bookInfo"
 * filling any value that is missing. Each item in "chapterList" then becomes a BookDirectoryInfo.
 * Non-success codes go through shouldIgnoreError so the optional callback gets the message string,
 * and success delivers the parsed list through onSuccess.
 */
package com.tortemex.fread.comic.request;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryRequest extends ApiRequest {

    public DirectoryRequest(AppCompatActivity activity, String bookId,
                            int isLastReversal, boolean isReversal, ResultCallback callback) {
        super(activity, callback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/comic/bookstore/directory";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", bookId);
        // The int parameter is sent as "chapterNum" and the boolean as "isNext" with "1" or "0";
        // "getNum" is fixed at 500 per request.
        params.put("chapterNum", String.valueOf(isLastReversal));
        params.put("isNext", isReversal ? "1" : "0");
        params.put("getNum", "500");

        requestPost(url, params, null);
    }

    @Override
    public void getHeaders() {

    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public boolean interceptResponse(int code, String message, Object object) {
        // Compares the code parameter with successCode. On a mismatch the message reaches the
        // callback through shouldIgnoreError and true is returned; otherwise the method returns
        // false.
        if (code != successCode) {
            shouldIgnoreError(message);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String error) {
        if (callback != null) {
            callback.onResult(error);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        try {
            BookDirectoryList directoryList = new BookDirectoryList();
            // For codes other than 100, an empty BookDirectoryList with nothing set is returned,
            // not null.
            if (responseCode == 100) {


                JSONObject bookInfo = jsonObject.optJSONObject("bookInfo");
                JSONObject comicInfo = jsonObject.optJSONObject("comicInfo");

                String comicId = null;
                String comicName = null;
                int totalNum = 0;

                // optString returns "" for a missing key, so an absent comicId reads as empty and
                // falls back to bookInfo below.
                if(comicInfo != null){
                    comicId = comicInfo.optString("comicId");
                    comicName = comicInfo.optString("comicName");
                    totalNum = comicInfo.optInt("totalNum");
                }

                if(bookInfo != null && TextUtils.isEmpty(comicId)){
                    comicId = bookInfo.optString("bookId");
                }

                if(bookInfo != null && TextUtils.isEmpty(comicName)){
                    comicName = bookInfo.optString("bookName");
                }

                // A total of 0 or below counts as missing. Example: comicInfo totalNum 0 and
                // bookInfo totalNum 42 gives 42; if both are 0 or below, setTotal is never called.
                if(bookInfo != null && totalNum <= 0){
                    totalNum = bookInfo.optInt("totalNum");
                }

                // Each setter is called only for a non-empty or positive value, so the list keeps
                // its own defaults otherwise.
                if(!TextUtils.isEmpty(comicId)){
                    directoryList.setBookId(comicId);
                }

                if(!TextUtils.isEmpty(comicName)){
                    directoryList.setBookName(comicName);
                }

                if(totalNum > 0){
                    directoryList.setTotal(totalNum);
                }




                List<BookDirectoryInfo> directoryInfoList = new ArrayList<>();
                // getJSONArray throws if "chapterList" is missing, and the catch below then
                // returns null instead of a partial list.
                JSONArray array = jsonObject.getJSONArray("chapterList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJsonObject = array.getJSONObject(i);
                    BookDirectoryInfo bookDirectoryInfo = new BookDirectoryInfo();
                    bookDirectoryInfo.setChapterNum(itemJsonObject.optInt("chapterNum"));
                    bookDirectoryInfo.setChapterID(itemJsonObject.optString("chapterID"));
                    bookDirectoryInfo.setChapterName(itemJsonObject.optString("chapterName"));
                    // Reads "isVipChapter" when present and otherwise the key "isVipChapte". If
                    // neither exists, optBoolean gives false.
                    bookDirectoryInfo.setIsVipChapter(itemJsonObject.has("isVipChapter") ?
                            itemJsonObject.optBoolean("isVipChapter") : itemJsonObject.optBoolean("isVipChapte"));
                    bookDirectoryInfo.setIsPay(itemJsonObject.optBoolean("isPay"));
                    directoryInfoList.add(bookDirectoryInfo);
                }
                directoryList.setList(directoryInfoList);
            }

            return directoryList;

        } catch (Exception e) {
            // Any exception, including a JSONException, is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
