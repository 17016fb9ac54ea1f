/*
 * Asks for update information on bookshelf items. The constructor splits the given BookInfo list
 * by type into three pipe-separated id lists and posts them: type 0 as bookIds, type 1 as
 * comicIds, and any other type as voicedIds. parseObject turns the bookInfo array of a successful
 * response into a list of BookUpdateInfo, and onSuccess passes that list to the callback. Any
 * non-success code is routed through shouldIgnoreError, which hands the error text to the callback
 * instead. Callers therefore receive either a List or a String.
 */
package com.tortemex.fread.commonlib.request.interaction;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.ApiRequest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.BookUpdateInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.exception.NetworkException;
import com.tortemex.fread.framework.exception.SdcardException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架书籍更新
 */
public class BookUpdateRequest extends ApiRequest {

    public BookUpdateRequest(AppCompatActivity activity, List<BookInfo> subIdsList, ResultCallback resultCallback) {
        super(activity, resultCallback);
        String url = FYBrowserHelper.getApiBaseUrl() + "/api/bookshelf/bookUpdateInfo";
        Map<String, String> params = new HashMap<>();
        // With a null or empty list no ids are added, and the POST still goes out with an empty
        // parameter map.
        if (subIdsList != null && subIdsList.size() > 0) {
            StringBuilder userBookIds = new StringBuilder();
            StringBuilder useComicIds = new StringBuilder();
            StringBuilder useAudioIds = new StringBuilder();
            // 类型 0 为书籍，1 为漫画，其余为有声书
            for (BookInfo info : subIdsList) {
                // Each id is followed by a separator; for example, type-0 ids 12 and 34 build
                // "12|34|".
                if (info.getType() == 0) {
                    userBookIds.append(info.getBookId());
                    userBookIds.append("|");
                } else if (info.getType() == 1) {
                    useComicIds.append(info.getBookId());
                    useComicIds.append("|");
                } else {
                    useAudioIds.append(info.getBookId());
                    useAudioIds.append("|");
                }
            }

            // The trailing separator is removed, so "12|34|" becomes "12|34". The length check
            // keeps charAt from running on an empty builder.
            if (userBookIds.length() > 0 && "|".equals(String.valueOf(userBookIds.charAt(userBookIds.length() - 1)))) {
                userBookIds.deleteCharAt(userBookIds.length() - 1);
            }
            if (useComicIds.length() > 0 && "|".equals(String.valueOf(useComicIds.charAt(useComicIds.length() - 1)))) {
                useComicIds.deleteCharAt(useComicIds.length() - 1);
            }
            if (useAudioIds.length() > 0 && "|".equals(String.valueOf(useAudioIds.charAt(useAudioIds.length() - 1)))) {
                useAudioIds.deleteCharAt(useAudioIds.length() - 1);
            }
            // A category with no items leaves its key out of the map entirely rather than sending
            // an empty value.
            if (!TextUtils.isEmpty(userBookIds.toString())) {
                params.put("bookIds", userBookIds.toString());
            }
            if (!TextUtils.isEmpty(useComicIds.toString())) {
                params.put("comicIds", useComicIds.toString());
            }
            if (!TextUtils.isEmpty(useAudioIds.toString())) {
                params.put("voicedIds", useAudioIds.toString());
            }
        }
        // An empty string is passed as the third argument.
        requestPost(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException, SdcardException, NetworkException {
        // responseCode and successCode are inherited fields; any other code returns null.
        if (responseCode == successCode) {
            List<BookUpdateInfo> bookUpdateInfos = new ArrayList<>();
            // getJSONArray throws JSONException when bookInfo is missing or is not an array. An
            // empty array yields an empty list, not null.
            JSONArray jsonArray = object.getJSONArray("bookInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements are converted in index order, so the list keeps the server's
                    // ordering.
                    bookUpdateInfos.add(new BookUpdateInfo(jsonArray.optJSONObject(i)));
                }
            }
            return bookUpdateInfos;
        }
        return null;
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean interceptResponse(int code, String errorMsg, Object result) {
        // A non-success code sends errorMsg to the callback through shouldIgnoreError and returns
        // true; the success code returns false.
        if (code != successCode) {
            shouldIgnoreError(errorMsg);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldIgnoreError(String errorMessage) {
        if (callback != null) {
            callback.onResult(errorMessage);
        }
        // Returns true after reporting, whether it is called by the base class or from
        // interceptResponse.
        return true;
    }
}
