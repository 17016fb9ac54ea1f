/*
 * Plain mutable holder for one recommended book: an int id, a name, and cover and details URLs.
 * Each field has a getter and a setter and stays null or 0 until set. Nothing here checks the
 * values.
 */
package com.tortemex.fread.bookshelf.model;

public class RecommandBook {
    private int id;
    private String bookname;
    private String coverUrl;
    private String detailsUrl;

    public String getBookname() {

        return bookname;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public int getId() {
        return id;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
