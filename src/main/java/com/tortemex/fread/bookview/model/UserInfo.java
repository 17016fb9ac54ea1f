/*
 * Serializable monthly-membership data for the user: the flag reads true only when the stored int
 * is 1, and the description is returned as stored.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * isMonthly : 0
     * monthlyDes :
     */

    private int isMonthly;
    private String monthlyDes;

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
