/*
 * Holds one integer count of scrolls granted for binding a phone, read and written through plain
 * get and set.
 */
package com.tortemex.fread.bookstore.model;

/**
 * 绑定手机赠送的屏数
 */

public class BindPhoneGiftInfo {

    private int scrolls;


    public int getScrolls() {
        return scrolls;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }
}
