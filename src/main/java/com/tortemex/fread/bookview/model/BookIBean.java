/*
 * A serializable bag of book attributes, all kept as strings, including counts, prices and flags.
 * No constructor parses anything here: each field stays null until its setter runs. The BOOK_TYPE
 * constants are the string codes bookType may hold, and getDesc cleans the description before
 * returning it.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;
import java.util.regex.Pattern;

public class BookIBean implements Serializable {

    /**
     * The codes are strings, so compare them with equals against bookType; comparing with == would
     * test object identity, not content.
     */
    public static final String BOOK_TYPE_TEJIA = "1";
    public static final String BOOK_TYPE_ALL_FREE = "2";//全本免费
    public static final String BOOK_TYPE_LIMIT_TIME_FREE = "3";//显示限時免費的标签
    public static final String BOOK_TYPE_ALL_MONTH = "4";//全本包月
    public static final String BOOK_TYPE_ALL_JINGPIN = "5";//全本精品

    private String bookId;
    private String bookName;
    private String desc;
    private String author;
    private String bookType;//"1",获取的字段里面包含了多种意义上面的标签
    private String copyright;
    /**
     * Like chapterTotal and scrollsCount this is kept as text, so callers must parse it themselves
     * and allow for null or non-numeric values.
     */
    private String fontTotal;
    private String imageUrl;
    private String status;//1连载，2完结
    private String tags;
    private String chapterTotal;//已经更新章节数目
    private String scrollsCount;
    private String perWordPrice;
    private String freeDate;
    private String currentTime;
    private String isQQ;
    private String totalCommentCount;
    private String free;//标签使用，当前章节免费，1，其他值，收费    该字段用与非最后一章

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public String getChapterTotal() {
        return chapterTotal;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDesc() {
        // The pattern matches a backslash followed by t, r or n written out as two characters, not
        // real tab or newline characters; for example the text a\nb with a literal backslash
        // becomes ab, while a real line break survives.
        if (desc != null) {
            // 去掉转义后的 \t \r \n 文本
            desc = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(desc).replaceAll("");
        }
        // The cleaned text has overwritten the field, so later reads and serialization see it, and
        // every call runs the replacement again on the stored result.
        return desc;
    }

    public String getFontTotal() {
        return fontTotal;
    }

    public String getFree() {
        return free;
    }

    public String getFreeDate() {
        return freeDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsQQ() {
        return isQQ;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    /**
     * Returns the raw code; the field note gives 1 and 2, and any other value passes through
     * unchanged.
     */
    public String getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setChapterTotal(String chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Stores the text as given; the escaped sequences are stripped only when getDesc is called.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFontTotal(String fontTotal) {
        this.fontTotal = fontTotal;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsQQ(String isQQ) {
        this.isQQ = isQQ;
    }

    public void setPerWordPrice(String perWordPrice) {
        this.perWordPrice = perWordPrice;
    }

    public void setScrollsCount(String scrollsCount) {
        this.scrollsCount = scrollsCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }
}
