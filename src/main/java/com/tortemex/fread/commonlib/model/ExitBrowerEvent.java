/*
 * Immutable event object carrying one flag, isNewBie, fixed at construction.
 */
package com.tortemex.fread.commonlib.model;

/**
 * 退出阅读浏览器事件
 */

public class ExitBrowerEvent {

    private boolean isNewBie;

    public ExitBrowerEvent(boolean isNewBie) {
        this.isNewBie = isNewBie;
    }

    public boolean isNewBie() {
        return isNewBie;
    }
}
