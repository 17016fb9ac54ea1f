/*
 * Serializable cell shown in book-store lists, carrying a layout type, cover image, author,
 * category, serial state, jump scheme, titles, a heat value and a book type. All fields are plain
 * stored values except getBookStateStr, which turns the raw state string into a localized label
 * read from the application's resources.
 */
package com.tortemex.fread.bookstore.model;

import android.content.res.Resources;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.FrameworkApp;

import java.io.Serializable;

/**
 * 书城展示的子Model
 */
public class BookStoreCellBean implements Serializable {
    /**
     * 布局的类型ID
     */
    private int layoutType;
    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     * 作者名
     */
    private String author;
    private String classify;

    /**
     * 书籍状态
     */
    private String bookState;
    /**
     * 跳转的scheme
     */
    private String scheme;
    /**
     * 主标题
     */
    private String title;
    /**
     * 副标题
     */
    private String desc;
    private String heatNum;
    /**
     * 书的类型
     */
    private String bookType;

    public String getAuthor() {
        return author;
    }

    public String getBookState() {
        return bookState;
    }

    /**
     * Needs FrameworkApp.application to be set before the call, since the resources come from that
     * static application. Only "true" or "1" choose the serializing label; any other value gives
     * the finished label, so a state of "2" reads as finished. That includes "false", "0", an
     * empty string and null, and because equals is called on the literals, a null state does not
     * throw.
     */
    public String getBookStateStr() {
        Resources resources = FrameworkApp.application.getResources();
        return "true".equals(bookState) || "1".equals(bookState) ?
                resources.getString(R.string.fy_book_status_serializing) :
                resources.getString(R.string.fy_book_status_finish);
    }

    public String getBookType() {
        return bookType;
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

    /**
     * An int field, so a cell whose layout type was never set reports 0.
     */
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

    public void setBookType(String bookType) {
        this.bookType = bookType;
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

    /**
     * heatNum and bookType are left out of the printed text.
     */
    @Override
    public String toString() {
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
