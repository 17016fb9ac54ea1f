/*
 * A serializable holder for a book detail reply: the book's data, a monthly flag stored as an int
 * but read as a boolean, and the user's own monthly info.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class BookDetailInfo implements Serializable {

    private BookIBean bookInfo;
    private int isMonthly;
    private String monthlyDes;
    private UserInfo userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    /**
     * Only the value 1 counts as monthly; 0, 2 or a never-set field all give false.
     */
    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    /**
     * Returns the fixed text 会员 whatever setMonthlyDes stored.
     */
    public String getMonthlyDes() {
        return "会员";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "BookDetailBean{"
                + "bookInfo=" + bookInfo + '}';
    }
}
