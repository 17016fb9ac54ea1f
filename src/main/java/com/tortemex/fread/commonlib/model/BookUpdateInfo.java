/*
 * Book summary parsed from a JSON object with id, name, chapter count, cover URL, serial flag and
 * a type code; every field also has a setter.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

public class BookUpdateInfo {
    /**
     * The codes that the type field holds, as parsed from the JSON "type" key.
     */
    public static final int TYPE_COMIC = 1;
    public static final int TYPE_BOOK = 2;
    public static final int TYPE_AUDIO = 3;

    private String bookId;
    private String bookName;
    private boolean isSerial;
    private int chapterTotalNum;
    private String bookCoverUrl;

    private int type;//1漫画 2书籍 3有声

    public BookUpdateInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.bookId = jsonObject.optString("bookId");
            this.bookName = jsonObject.optString("bookName");
            // A missing count gives -1 so it differs from a real 0; a null object leaves it at 0
            // instead.
            this.chapterTotalNum = jsonObject.optInt("chapterTotalNum", -1);
            this.bookCoverUrl = jsonObject.optString("bookCoverUrl");
            // Serial only when the value is exactly 1: 1 gives true, 0 or 2 gives false, and a
            // missing key reads as 0.
            this.isSerial = jsonObject.optInt("isSerial") == 1;
            this.type = jsonObject.optInt("type");
        }


    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterTotalNum() {
        return chapterTotalNum;
    }

    public int getType() {
        return type;
    }

    public boolean isSerial() {
        return isSerial;
    }

    public void setBookCoverUrl(String bookCoverUrl) {
        this.bookCoverUrl = bookCoverUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterTotalNum(int chapterTotalNum) {
        this.chapterTotalNum = chapterTotalNum;
    }

    public void setSerial(boolean serial) {
        isSerial = serial;
    }

    public void setType(int type) {
        this.type = type;
    }
}
