/*
 * Serializable holder for a book's metadata: cover, author and anchor data, pricing text, counts,
 * and a list of recommended store cells. Most values are kept as strings exactly as they were set.
 * totalPartNum and pagesize are ints that start at 0. getDesc is the one method with logic: it
 * strips escaped tab, carriage-return and newline sequences from the description and writes the
 * result back to the field.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public class BookIBean implements Serializable {
    private String bookId;//书籍id
    private String title;//书籍名
    private String coverImage;//封面图
    private String description;//书籍描述
    private String tags;//标签
    private String isSerial;
    private String free;
    private String partPrice;//章节价格
    private String priceDesc;//价格描述
    private String currentTime;//当前时间
    private String fontTotal;//总字数
    private String scrollsCount;
    private String bookType;//书籍类型
    private String author;//书籍作者
    /**
     * auchor and author are separate fields with their own getters and setters; auchorId and
     * auchorUrl belong with auchor.
     */
    private String auchor;//书籍主播
    private String authorUrl;//作者地址
    private String copyright;//版权
    private CategoryIBean category;//类型
    private String totalCommentCount;//总评论数
    private String freeDate;//免费时间
    private String isQQ;//资源来源
    private String authorId;//作者id
    private String auchorId;//主播id
    private String auchorUrl;//主播地址
    /**
     * Like pagesize, this reads 0 until a setter is called.
     */
    private int totalPartNum;//总段数
    private int pagesize;//章节分页pagesize
    private ChapterIBean lastestChapter;//最新章节详情
    /**
     * Because the class is Serializable, the BookStoreCellBean items in this list are serialized
     * with it, and that class implements Serializable too.
     */
    private List<BookStoreCellBean> recommList;//书籍推荐信息

    public String getBookId() {
        return bookId;
    }

    public String getAuchor() {
        return auchor;
    }

    public String getAuchorId() {
        return auchorId;
    }

    public String getAuchorUrl() {
        return auchorUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public String getBookType() {
        return bookType;
    }

    public CategoryIBean getCategory() {
        return category;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    /**
     * The pattern matches a backslash followed by t, r or n as two literal characters, not real
     * control characters. For example, the text Line1\nLine2 written with a visible backslash
     * becomes Line1Line2, while an actual line break is left in place.
     */
    public String getDesc() {
        if (description != null) {
            // The cleaned text replaces the stored description. After any getDesc call,
            // getDescription returns the cleaned text too, and later calls find nothing more to
            // remove.
            description = Pattern.compile("\\\\t|\\\\r|\\\\n").matcher(description).replaceAll("");
        }

        return description;
    }

    /**
     * Returns the field as stored; it is cleaned only if getDesc has already run.
     */
    public String getDescription() {
        return description;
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

    public String getIsQQ() {
        return isQQ;
    }

    public String getIsSerial() {
        return isSerial;
    }

    public ChapterIBean getLastestChapter() {
        return lastestChapter;
    }

    public int getPagesize() {
        return pagesize;
    }

    public String getPartPrice() {
        return partPrice;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<BookStoreCellBean> getRecommList() {
        return recommList;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public int getTotalPartNum() {
        return totalPartNum;
    }

    public void setAuchor(String auchor) {
        this.auchor = auchor;
    }

    public void setAuchorId(String auchorId) {
        this.auchorId = auchorId;
    }

    public void setAuchorUrl(String auchorUrl) {
        this.auchorUrl = auchorUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public void setCategory(CategoryIBean category) {
        this.category = category;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * setDesc and setDescription write the same field, and neither strips escapes at this point.
     */
    public void setDesc(String desc) {
        this.description = desc;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setIsQQ(String isQQ) {
        this.isQQ = isQQ;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }

    public void setLastestChapter(ChapterIBean lastestChapter) {
        this.lastestChapter = lastestChapter;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setPartPrice(String partPrice) {
        this.partPrice = partPrice;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setRecommList(List<BookStoreCellBean> recommList) {
        this.recommList = recommList;
    }

    public void setScrollsCount(String scrollsCount) {
        this.scrollsCount = scrollsCount;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public void setTotalPartNum(int totalPartNum) {
        this.totalPartNum = totalPartNum;
    }
}
