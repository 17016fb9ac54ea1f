/*
 * Holds sign-in data: a list of WeekInfo entries, several int counts and a status, and an
 * explanation text. The ints default to 0 and the list and text to null until their setters run.
 * The getter and setter for the list pass the same list object in and out with no copy, so a
 * change made through either reference is seen by both.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;

public class FYSignInfo implements Cloneable {

    /**
     * Named with an m prefix, unlike the other fields, but its accessors are getWeekInfos and
     * setWeekInfos.
     */
    private ArrayList<WeekInfo> mWeekInfos;
    private int signBalance;
    private String signExplain;
    private int signGetScrolls;
    private int signInNum;
    private int signStatus;
    private int unSignNum;

    public int getSignBalance() {
        return this.signBalance;
    }

    public String getSignExplain() {
        return this.signExplain;
    }

    public int getSignGetScrolls() {
        return this.signGetScrolls;
    }

    public int getSignInNum() {
        return this.signInNum;
    }

    public int getSignStatus() {
        return this.signStatus;
    }

    public int getUnSignNum() {
        return this.unSignNum;
    }

    public ArrayList<WeekInfo> getWeekInfos() {
        return this.mWeekInfos;
    }

    public void setSignBalance(int signBalance) {
        this.signBalance = signBalance;
    }

    public void setSignExplain(String signExplain) {
        this.signExplain = signExplain;
    }

    public void setSignGetScrolls(int signGetScrolls) {
        this.signGetScrolls = signGetScrolls;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public void setWeekInfos(ArrayList<WeekInfo> weekInfos) {
        this.mWeekInfos = weekInfos;
    }
}
