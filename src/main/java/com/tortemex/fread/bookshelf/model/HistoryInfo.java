/*
 * Holds the book list of the reading-history timeline; the list stays null until setBookList runs,
 * and the getter returns that same list, not a copy.
 */
package com.tortemex.fread.bookshelf.model;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.List;

/**
 * The reading-history timeline that HistoryTimelineTask parses.
 */
public class HistoryInfo {

    private List<BookInfo> bookList;

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }
}
