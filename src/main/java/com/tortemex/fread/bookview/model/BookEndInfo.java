/*
 * Parses a response body into three public lists: modules with a type, badge URL and link,
 * recommended books with serial and reader counts, and books carrying a recommendation text and
 * author. The constructor reads each array once and wraps every object entry in its nested class.
 * The lists are created empty up front, so callers can iterate them without null checks even when
 * the body has no arrays.
 */
package com.tortemex.fread.bookview.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookEndInfo {

    public static class Module {
        public String type;
        public String badgeUrl;
        public String url;

        /**
         * Absent keys come back from optString as strings rather than null, so none of these
         * fields is null after construction.
         */
        public Module(JSONObject jsonObject) {
            this.type = jsonObject.optString("type");
            this.badgeUrl = jsonObject.optString("badgeUrl");
            this.url = jsonObject.optString("url");
        }
    }

    public static class RecommendBook {
        public String bookId;
        public String bookName;
        public int isSerial;//连载
        public int totalNum; //阅读人数

        public String bookCoverUrl;
        public String bookDetailsUrl;

        public RecommendBook(JSONObject jsonObject) {
            this.bookId = jsonObject.optString("bookId");
            this.bookName = jsonObject.optString("bookName");
            this.isSerial = jsonObject.optInt("isSerial");
            // totalNum reads the "totalNum" key, so optInt yields 0 when that key is absent.
            this.totalNum = jsonObject.optInt("totalNum");
            this.bookCoverUrl = jsonObject.optString("bookCoverUrl");
            this.bookDetailsUrl = jsonObject.optString("bookDetailsUrl");
        }
    }

    /**
     * Unlike RecommendBook it keeps a recommendation text and the author instead of serial and
     * reader counts.
     */
    public static class ChatBook {
        public String bookId;
        public String bookName;
        public String recommend;
        public String bookCoverUrl;
        public String bookDetailsUrl;
        public String author;

        public ChatBook(JSONObject jsonObject) {
            this.bookId = jsonObject.optString("bookId");
            this.bookName = jsonObject.optString("bookName");
            this.recommend = jsonObject.optString("recommend");
            this.bookCoverUrl = jsonObject.optString("bookCoverUrl");
            this.bookDetailsUrl = jsonObject.optString("bookDetailsUrl");
            this.author = jsonObject.optString("author");
        }

    }

    /**
     * Filled by the constructor below but public and mutable, so callers may also add or remove
     * entries afterwards.
     */
    public List<Module> modules = new ArrayList<>();
    public List<RecommendBook> recommendBooks = new ArrayList<>();
    public List<ChatBook> chatBooks = new ArrayList<>();

    /**
     * jsObject must be non-null. A missing array is skipped, and inside an array any entry that is
     * not a JSON object is dropped because optJSONObject returns null for it, so a list can be
     * shorter than its array.
     */
    public BookEndInfo(JSONObject jsObject) {
        JSONArray moduleArray = jsObject.optJSONArray("modules");

        JSONArray recommendArray = jsObject.optJSONArray("recommendBooks");

        JSONArray chatBookArray = jsObject.optJSONArray("chatBooks");

        if (moduleArray != null) {
            for (int i = 0; i < moduleArray.length(); i++) {
                JSONObject jsonObject = moduleArray.optJSONObject(i);
                if (jsonObject != null) {
                    modules.add(new Module(jsonObject));
                }
            }
        }
        if (recommendArray != null) {
            for (int i = 0; i < recommendArray.length(); i++) {
                JSONObject jsonObject = recommendArray.optJSONObject(i);
                if (jsonObject != null)
                    recommendBooks.add(new RecommendBook(jsonObject));
            }
        }

        if (chatBookArray != null) {
            for (int i = 0; i < chatBookArray.length(); i++) {
                JSONObject jsonObject = chatBookArray.optJSONObject(i);
                if (jsonObject != null)
                    chatBooks.add(new ChatBook(jsonObject));
            }
        }
    }
}
