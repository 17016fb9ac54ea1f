package com.tortemex.fread.bookshelf.model;

import java.util.List;

/**
 * The data of /api/bookshelf/recommend: the carousel's books and the line above it, which opens
 * its page in the browser. Also kept as JSON (fastjson, through the setters) in the preference KEY_B_SHELF_BOOK_LIST_V1.
 */
public class HomeRecommendInfo {

    /**
     * The setter names are the JSON keys, both of the answer and of the cached preference.
     * Renaming one leaves that field null when an older cached copy is read.
     */
    private List<RecommandBook> bookInfoList;
    private RecommendText recommendInfo;

    public List<RecommandBook> getBookInfoList() {
        return bookInfoList;
    }

    public RecommendText getRecommendInfo() {
        return recommendInfo;
    }

    public void setBookInfoList(List<RecommandBook> bookInfoList) {
        this.bookInfoList = bookInfoList;
    }

    public void setRecommendInfo(RecommendText recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    /** The header line: its text and the page it opens. */
    public static class RecommendText {
        private String content;
        /**
         * Opened in the browser as given; nothing here checks it.
         */
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
