/*
 * Serializable flag holder whose stored int is exposed as a boolean.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * 类描述：判断是否为首冲的标记Bean
 */
public class IsFirstRechargeBean implements Serializable {


    /**
     * 返回值为非0即1
     * 0
     * 1
     */
    private int isFirstRecharge;

    /**
     * True only when the value is exactly 1; 0, the default, or any other number gives false.
     */
    public boolean getIsFirstRecharge() {
        return isFirstRecharge == 1;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }
}
