/*
 * Same holder shape as BookDetailInfo without the user part: book data, a monthly flag that reads
 * true only when it equals 1, and a label getter that returns the fixed text 会员 rather than the
 * stored monthlyDes.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class BookDetaislBean implements Serializable {

    private BookIBean bookInfo;
    private int isMonthly;
    private String monthlyDes;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public String getMonthlyDes() {
        return "会员";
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

    @Override
    public String toString() {
        return "BookDetailBean{"
                + "bookInfo=" + bookInfo + '}';
    }
}
