/*
 * Builds a comic's reading state from a server JSON response by filling the inherited BookInfo
 * fields from three optional sub-objects. "comicInfo" supplies book-level data, "chapterInfo"
 * supplies the current chapter and its picture URLs, and "payInfo" supplies the purchase state and
 * account. payInfo is read last, so when both chapter objects are present its chapter name, number
 * and id replace those taken from chapterInfo. The picture list is held as a List, and
 * getChapterUrl and setChapterUrlList exchange it with the string-based inherited API as a JSON
 * array string through Gson.
 */
package com.tortemex.fread.commonlib.model.read;

import com.melrevia.common.util.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.AccountInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicInfo  extends BookInfo  {

    /**
     * Stays null when the no-arg constructor is used or the JSON has no chapterInfo object, until
     * setChapterUrlList assigns it.
     */
    private List<String> chapterUrlList; //图片列表

    public ComicInfo() {};

    /**
     * Only a null argument is rejected; each missing sub-object just leaves its fields at their
     * defaults.
     */
    public ComicInfo(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException(CommonUtils.getString(R.string.error_parser));
        }

        JSONObject comicObject = jsonObject.optJSONObject("comicInfo");
        if (comicObject != null) {
            bookId = comicObject.optString("comicId");
            bookName = comicObject.optString("comicName");
            bookCoverPicUrl = comicObject.optString("coverUrl");
            chapterTotalSize = comicObject.optInt("chapterTotalNum");
            isSerial=comicObject.optBoolean( "isSerial");
        }
        JSONObject chapterObject = jsonObject.optJSONObject("chapterInfo");
        if (chapterObject != null) {
            chapterId = chapterObject.optString("chapterId");
            chapterName = chapterObject.optString("chapterName");
            chapterNum = chapterObject.optInt("chapterNum");
            chapterOffset = chapterObject.optInt("elementOffset");
            chapterUrl = chapterObject.optString("chapterUrl");
            tip = chapterObject.optString("tip");

            JSONArray chapterUrls = chapterObject.optJSONArray("chapterUrlList");


            // Created whenever chapterInfo exists, so an absent or empty "chapterUrlList" array
            // gives an empty list rather than null.
            chapterUrlList = new ArrayList<>();
            if(chapterUrls != null) {
                for(int i = 0; i < chapterUrls.length(); i ++) {
                    // getJSONObject throws JSONException for an element that is not an object,
                    // which aborts the whole constructor; an object without "picUrl" adds an empty
                    // string.
                    JSONObject object = chapterUrls.getJSONObject(i);
                    if (object != null) {
                        String url = object.optString("picUrl");
                        chapterUrlList.add(url);
                    }
                }
            }
        }

        JSONObject payInfoObject = jsonObject.optJSONObject("payInfo");

        // The mere presence of payInfo marks the chapter as paid content.
        if (payInfoObject != null) {
            isPay = true;
            chapterName = payInfoObject.optString("chapterName");
            chapterNum = payInfoObject.optInt("chapterNum");
            chapterId = payInfoObject.optString("chapterId");
            chapterPrice = payInfoObject.optInt("chapterPrice");
            bookPrice = payInfoObject.optInt("bookPrice");
            isBuyBook = payInfoObject.optBoolean("isBuyBook");

            // AccountInfo is parsed from the same payInfo object.
            accountInfo = new AccountInfo(payInfoObject);
        }

    }

    /**
     * Returns the list as a JSON array string, for example two pictures give ["a.jpg","b.jpg"].
     */
    @Override
    public String getChapterUrl() {
        return new Gson().toJson(chapterUrlList);
    }

    public List<String> getChapterUrlList() {
        return chapterUrlList;
    }

    /**
     * Expects a JSON array of strings, the form produced by getChapterUrl, and replaces the whole
     * list.
     */
    public void setChapterUrlList(String chapterUrls) {
        Type listType = new TypeToken<List<String>>() {}.getType();
        this.chapterUrlList = new Gson().fromJson(chapterUrls, listType);
    }
}
