/*
 * Serializable data holder for one book's details: identity, display text, counts kept as strings,
 * a category, a comment list, the latest chapter, vote totals and a list of recommended cells.
 * Every getter hands back the stored reference as it is, except getDesc, which strips escape
 * sequences from the description and writes the cleaned text back into the field. The nested
 * VoteInfoBean carries the two vote tallies.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Values that read as numbers, such as chapterTotal, fontTotal and totalCommentCount, are kept as
 * strings, so any arithmetic needs parsing by the caller.
 */
public class BookIBean implements Serializable {

    private String bookType;
    private String free;
    private String bookId;
    private String isQQ;
    private String currentTime;
    private String freeDate;
    private String imageUrl;
    private String scrollsCount;
    private String tags;
    private String status;
    private String bookName;
    private String chapterTotal;
    private String author;
    private CategoryIBean category;
    /**
     * The getter returns this same list reference, so changes a caller makes to the list show up
     * in the bean.
     */
    private List<CommetIBean> commetList;
    private String desc;
    private ChapterIBean lastestChapter;
    private String totalCommentCount;
    private String perWordPrice;
    private String fontTotal;
    private String copyright;
    private VoteInfoBean voteInfo;
    /**
     * Recommended books reuse BookStoreCellBean, the same cell model that BookRankBean carries in
     * its content list.
     */
    private List<BookStoreCellBean> recommList;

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

    public CategoryIBean getCategory() {
        return category;
    }

    public String getChapterTotal() {
        return chapterTotal;
    }

    public List<CommetIBean> getCommetList() {
        return commetList;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDesc() {
        // The pattern matches a literal backslash followed by t, r or n, not real tab or
        // line-break characters: text reading line1\nline2, where \n is a backslash and an n,
        // becomes line1line2, while an actual line break is left alone. The result replaces the
        // field, so later calls and serialization see the cleaned text, and a repeated call
        // changes nothing further. A null description is returned as null without running the
        // pattern.
        if(desc!=null)
            desc = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(desc).replaceAll("");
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

    public ChapterIBean getLastestChapter() {
        return lastestChapter;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public List<BookStoreCellBean> getRecommList() {
        return recommList;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    public String getStatus() {
        return status;
    }

    public String getTags() {
        return tags;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public VoteInfoBean getVoteInfo() {
        return voteInfo;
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

    public void setCategory(CategoryIBean category) {
        this.category = category;
    }

    public void setChapterTotal(String chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    public void setCommetList(List<CommetIBean> commetList) {
        this.commetList = commetList;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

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

    public void setLastestChapter(ChapterIBean lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public void setPerWordPrice(String perWordPrice) {
        this.perWordPrice = perWordPrice;
    }

    public void setRecommList(List<BookStoreCellBean> recommList) {
        this.recommList = recommList;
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

    public void setVoteInfo(VoteInfoBean voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * Both tallies are ints, so an absent value reads as 0; the class is itself Serializable, so a
     * book holding votes can still be serialized.
     */
    public static class VoteInfoBean implements Serializable {
        private int monthlyVote;
        private int weeksVote;

        public int getMonthlyVote() {
            return monthlyVote;
        }

        public int getWeeksVote() {
            return weeksVote;
        }

        public void setMonthlyVote(int monthlyVote) {
            this.monthlyVote = monthlyVote;
        }

        public void setWeeksVote(int weeksVote) {
            this.weeksVote = weeksVote;
        }
    }
}
