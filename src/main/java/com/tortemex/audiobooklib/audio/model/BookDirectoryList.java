/*
 * Result of a directory request: a book id, a total count and the list of chapters.
 */
package com.tortemex.audiobooklib.audio.model;

import java.util.List;

/**
 * 请求目录之后的信息
 */
public class BookDirectoryList {
    // 书籍id
    private String bookId;
    // 总共章节
    private int total;
    // 章节列表
    private List<BookDirectoryBean> chapterList;

    public String getBookId() {
        return bookId;
    }

    public List<BookDirectoryBean> getChapterList() {
        return chapterList;
    }

    public int getTotal() {
        return total;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Fills chapterList despite its name. total is set separately and is not derived from the
     * list's size.
     */
    public void setList(List<BookDirectoryBean> list) {
        this.chapterList = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
