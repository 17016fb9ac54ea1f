/*
 * Carries a user's monthly-ticket status and its description; getIsMonthly is true only when the
 * stored int is exactly 1, so the default 0 reads as false.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

public class UserBean implements Serializable {


    private int isMonthly = 0;//是否月票用户 0否 1是
    private String monthlyDes;//月票说明

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }


}
