/*
 * Stores the newbie switch as a string and reads it back as a boolean.
 */
package com.tortemex.android.model;

import android.text.TextUtils;

/**
 * 启动页配制数据结构
 */

public class SwitchControlBean {
    private String newBieSwitch;

    public boolean getNewBieSwitch() {
        // True only for exactly "1"; null, empty, "0" or " 1" all give false.
        return !TextUtils.isEmpty(newBieSwitch) && newBieSwitch.equals("1");
    }

    public void setNewBieSwitch(String newBieSwitch) {
        this.newBieSwitch = newBieSwitch;
    }
}
