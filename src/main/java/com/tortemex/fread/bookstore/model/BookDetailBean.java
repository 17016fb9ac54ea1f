/*
 * Serializable container that pairs a book's details with user information and a monthly flag,
 * where the flag is stored as an int and exposed as a boolean.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class BookDetailBean implements Serializable {
    private BookIBean bookInfo;
    private UserBean userInfo;
    private int isMonthly;
    private String monthlyDes;
    public BookIBean getBookInfo() {
        return bookInfo;
    }

    /**
     * True only when the stored value is exactly 1; 0, 2 or a field never set (default 0) all give
     * false.
     */
    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public String getMonthlyDes() {
        return "会员";
    }

    public UserBean getUserInfo() {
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

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "BookDetailBean{" +
                "bookInfo=" + bookInfo +
                '}';
    }
}
