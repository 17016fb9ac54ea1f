/*
 * A message object: type holds one of the four EVENT constants, and bookId, chapterNum and the
 * bookmark info are optional extras set after construction.
 */
package com.tortemex.fread.bookview.model;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

public class BVMessageEvent {
    public static final int EVENT_FINISH_BOOKVIEWACTIVITY = 1;
    public static final int EVENT_OPEN_CATALOG = 2;
    public static final int EVENT_OPEN_MARK = 3;
    public static final int EVENT_DELETE_MARK = 4;
    private int type;

    private String bookId;

    //跳转章节
    private int chapterNum;

    //Mark
    private BookMarkInfo info;

    /**
     * Only the type is required; bookId and info start null and chapterNum starts 0 until their
     * setters run, so a receiver should read just the extras its event type uses.
     */
    public BVMessageEvent(int type) {
        this.type = type;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public BookMarkInfo getInfo() {
        return info;
    }

    public void setInfo(BookMarkInfo info) {
        this.info = info;
    }
}
