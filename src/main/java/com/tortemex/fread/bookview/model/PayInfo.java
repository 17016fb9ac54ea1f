/*
 * Holds the payment details of a purchase prompt read from a payInfo JSON object: prices, buy and
 * special-offer flags, the chapter about to be bought and monthly-member data.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
    //图书精选  0->未选中   1->选中
    private int isBookSpecialOffer;
    private int isBuyBook;
    //图书原价
    private int bookPrice;
    //包月价
    private int monthlyBookPrice;
    //1=>是会员
    private int isMonthly;

    //富文本 即将购买的章节
    private String chapterName;
    private String monthlyDes;

    private int isFirstRecharge;

    /**
     * A null body leaves every int at 0 and both strings null; a present body with missing keys
     * gives 0 or a non-null string from the opt calls instead.
     */
    public PayInfo(JSONObject jsbody) throws JSONException {
        if (jsbody != null) {
            isBuyBook = jsbody.optInt("isBuyBook");
            bookPrice = jsbody.optInt("bookPrice");
            isBookSpecialOffer = jsbody.optInt("isBookSpecialOffer");
            chapterName = jsbody.optString("chapterName");
            monthlyBookPrice = jsbody.optInt("monthlyBookPrice");
            isMonthly = jsbody.optInt("isMonthly");
            monthlyDes = jsbody.optString("monthlyDes");
            isFirstRecharge = jsbody.optInt("isFirstRecharge");
        }
    }

    public int getBookPrice() {
        return bookPrice;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getIsBookSpecialOffer() {
        return isBookSpecialOffer;
    }

    public int getIsBuyBook() {
        return isBuyBook;
    }

    /**
     * Flags are stored as ints and read as true only when equal to 1; the boolean setters below
     * store 1 or 0, so a value set there reads back unchanged.
     */
    public boolean getIsFirstRecharge() {
        return isFirstRecharge == 1;
    }

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public int getMonthlyBookPrice() {
        return monthlyBookPrice;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge ? 1 : 0;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly?1:0;
    }
}
