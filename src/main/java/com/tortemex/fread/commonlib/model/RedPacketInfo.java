/*
 * Mutable pair of strings, scrolls and redPacketId, both null until set.
 */
package com.tortemex.fread.commonlib.model;

public class RedPacketInfo {



    /**
     * "scrolls": "阅读卷",
     "redPacketId": "红包ID"
     */

    private String scrolls;

    /**
     * Kept as a String like scrolls, so numeric values stay text and nothing is parsed here.
     */
    private String redPacketId;

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }


}
