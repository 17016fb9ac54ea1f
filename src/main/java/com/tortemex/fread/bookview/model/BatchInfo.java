/*
 * Describes one purchase option parsed from a single entry of a batch list: its id, two title
 * lines, batch price, monthly price, scroll count and the already-bought chapter count kept as
 * text.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchInfo {
    private String batchId;
    private String title;
    private String subTitle;
    //批量购买价格
    private int price;
    //包月价
    private int monthlyChapterPrice;
    private int scrolls;
    //已购买章节
    private String buyNum;

    /**
     * Not read from JSON: it starts false and changes only by direct assignment, so it can mark a
     * picked option without touching the parsed data.
     */
    public boolean isChecked;

    /**
     * batchJson must not be null. Every key is optional: optString yields a string and optInt
     * yields 0 when the key is absent, and the key read is the lowercase subtitle although the
     * field is subTitle.
     */
    public BatchInfo(JSONObject batchJson) throws JSONException {
        batchId = batchJson.optString("batchId");
        title = batchJson.optString("title");
        subTitle = batchJson.optString("subtitle");
        price = batchJson.optInt("price");
        monthlyChapterPrice = batchJson.optInt("monthlyChapterPrice");
        scrolls = batchJson.optInt("scrolls");
        buyNum = batchJson.optString("buyNum");
    }

    public String getBatchId() {
        return batchId;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public int getMonthlyChapterPrice() {
        return monthlyChapterPrice;
    }

    public int getPrice() {
        return price;
    }

    public int getScrolls() {
        return scrolls;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setMonthlyChapterPrice(int monthlyChapterPrice) {
        this.monthlyChapterPrice = monthlyChapterPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
