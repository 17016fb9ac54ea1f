/*
 * Holds a book's detail: the book info bean, plus an extended page bean that carries the part page
 * size.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

public class BookDetailBean implements Serializable {

    private BookIBean bookInfo;

    private PageBean extended;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public PageBean getExtended() {
        return extended;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setExtended(PageBean extended) {
        this.extended = extended;
    }

    @Override
    public String toString() {
        // Only bookInfo is printed; extended is left out.
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }

    /**
     * This is a non-static inner class, so each PageBean holds a reference to its enclosing
     * BookDetailBean. Java serialization writes that reference along with it.
     */
    public class PageBean implements Serializable {
        private int partPageSize;

        public int getPartPageSize() {
            return partPageSize;
        }

        public void setPartPageSize(int partPageSize) {
            this.partPageSize = partPageSize;
        }
    }
}
