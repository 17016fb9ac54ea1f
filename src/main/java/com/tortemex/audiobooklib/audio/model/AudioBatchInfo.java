/*
 * Holds one purchasable batch option parsed from a JSON object. The constructor reads each field
 * with org.json's opt methods, and the getters and setters then expose them. A missing key never
 * stops parsing: strings fall back to an empty string and ints fall back to 0.
 */
package com.tortemex.audiobooklib.audio.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioBatchInfo {
    private String batchId;
    private String title;
    private String subTitle;
    private int price;
    private int scrolls;
    /**
     * Kept as a string, unlike price and scrolls; optString also turns a numeric JSON value into
     * its text.
     */
    private String buyNum;

    /**
     * Public, and also reachable through getType and setType; both paths change the same field.
     */
    public int type;
    private int startChapterNum;
    private String startChapterName;
    /**
     * Not read from JSON, so it starts false and changes only when a caller sets it.
     */
    public boolean isChecked;

    /**
     * None of the opt calls throw on missing keys. For example, a payload of {"title":"A"} yields
     * batchId "", price 0 and startChapterNum 0 instead of an exception.
     */
    public AudioBatchInfo(JSONObject jsonObject) throws JSONException {
        batchId = jsonObject.optString("batchId");
        title = jsonObject.optString("title");
        subTitle = jsonObject.optString("subTitle");
        price = jsonObject.optInt("price");
        scrolls = jsonObject.optInt("scrolls");
        buyNum = jsonObject.optString("buyNum");

        type = jsonObject.optInt("type");
        startChapterNum = jsonObject.optInt("startChapterNum");
        startChapterName = jsonObject.optString("startChapterName");

    }

    public String getBatchId() {
        return batchId;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public int getPrice() {
        return price;
    }

    public int getScrolls() {
        return scrolls;
    }

    public String getStartChapterName() {
        return startChapterName;
    }

    public int getStartChapterNum() {
        return startChapterNum;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }

    public void setStartChapterName(String startChapterName) {
        this.startChapterName = startChapterName;
    }

    public void setStartChapterNum(int startChapterNum) {
        this.startChapterNum = startChapterNum;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
