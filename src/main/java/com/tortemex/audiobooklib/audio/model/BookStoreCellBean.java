/*
 * Serializable holder for one store cell: image URL, scheme, title, description, author,
 * classification, state, heat number and an int layout type. The fields have plain getters and
 * setters, plus a toString that prints most of them.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

public class BookStoreCellBean implements Serializable {

    private String imageUrl;

    private String scheme;

    private String title;//书名

    private String desc;//简介

    /**
     * The only numeric field; it stays 0 until set.
     */
    private int layoutType;//布局类型

    private String author;//作者

    private String classify;//分类

    private String bookState;//书籍状态

    /**
     * Kept as a string. It has a getter and setter, but toString leaves it out.
     */
    private String heatNum;

    public String getAuthor() {
        return author;
    }

    public String getBookState() {
        return bookState;
    }

    public String getClassify() {
        return classify;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeatNum() {
        return heatNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookState(String bookState) {
        this.bookState = bookState;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHeatNum(String heatNum) {
        this.heatNum = heatNum;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, and a null prints as 'null', so an empty
        // cell shows title='null'. layoutType prints bare, for example layoutType=0, and heatNum
        // is not printed.
        return "BookStoreCellBean{" +
                "imageUrl='" + imageUrl + '\'' +
                ", scheme='" + scheme + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", layoutType=" + layoutType +
                ", author='" + author + '\'' +
                ", classify='" + classify + '\'' +
                ", bookState='" + bookState + '\'' +
                '}';
    }
}
