/*
 * Holds a user's account and profile values, mostly as strings, in a Serializable bean. Nearly
 * every String field starts as an empty string, so its getter returns "" rather than null until a
 * setter stores something else. signInNum, remainMonthNum, remainRecommendNum, expirationTime and
 * auditName have no initializer and start as null, and the two int fields start at 0. Some values
 * can be reached through two accessor names that share one field, so a write through either name
 * is seen by both.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

public class UserInfo implements Serializable{


    /**
     * Values such as level, balance, readTime and scrolls are held as text; nothing in this class
     * parses or validates them.
     */
    private String username = "" ;
    /**
     * Default Java serialization writes this field along with all the others, since none is marked
     * transient.
     */
    private String password = "" ;
    private String rechargeUrl = "" ;
    private String nickname = "" ;
    private String avatarUrl = "" ;
    /**
     * This is the only String default that is not empty: sex starts as "0".
     */
    private String sex = "0" ;
    private String birthday = "" ;
    private String area = "";
    private String level = "";
    private String isMonthly = "";
    private String todayReadTime = "";
    private String readTime = "";
    private String balance = "";
    private String scrolls = "";
    private String historyNum = "" ;
    private String historyUrl = "" ;
    private String recordUrl = "" ;
    private String monthlyUrl = "" ;
    private String checkNetworkUrl = "" ;
    private String bookTicketTips = "";
    private String isSignIn = "";
    /**
     * No initializer, so this is null until setSignInNum runs; remainMonthNum, remainRecommendNum,
     * expirationTime and auditName behave the same way.
     */
    private String signInNum;
    private String phoneNum = "" ;
    private String blockChainUrl = "" ;
    private String exchangeUrl = "" ;
    private String remainMonthNum;
    private String remainRecommendNum;

    /**
     * Backs both getExpirationTime/setExpirationTime and getExprirationTime/setExprirationTime.
     */
    private String expirationTime;

    /**
     * These are primitive ints, so each reads 0 until it is set.
     */
    private int nickReviewStatus; //审核状态
    private int isFirstRecharge; //是否是首充
    private String auditName; // 审核过的nickname
    /**
     * Leaves every field at its declared default.
     */
    public UserInfo() {

    }

    /**
     * Sets only the two credentials; all other fields keep their defaults. Passing null replaces
     * the "" default with null.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getArea() {
        return area;
    }

    public String getAuditName() {
        return auditName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBalance() {
        return balance;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBlockChainUrl() {
        return blockChainUrl;
    }

    public String getBookTicketTips() {
        return bookTicketTips;
    }

    public String getCheckNetworkUrl() {
        return checkNetworkUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     * Delegates to getExpirationTime, so both spellings return the same value.
     */
    public String getExprirationTime() {
        return getExpirationTime();
    }

    public String getHistoryNum() {
        return historyNum;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    /**
     * Unlike isMonthly and isSignIn, which are strings, this flag is an int.
     */
    public int getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public String getIsMonthly() {
        return isMonthly;
    }

    public String getIsSignIn() {
        return isSignIn;
    }

    public String getLevel() {
        return level;
    }

    public String getMonthlyUrl() {
        return monthlyUrl;
    }

    public int getNickReviewStatus() {
        return nickReviewStatus;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the same field as getNickname.
     */
    public String getNickname_or() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getRemainMonthNum() {
        return remainMonthNum;
    }

    public String getRemainRecommendNum() {
        return remainRecommendNum;
    }

    public String getScrolls() {
        return scrolls;
    }

    public String getSex() {
        return sex;
    }

    public String getSignInNum() {
        return signInNum;
    }

    public String getTodayReadTime() {
        return todayReadTime;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the String field isMonthly, the same as getIsMonthly, rather than a boolean.
     */
    public String isMonthly() {
        return isMonthly;
    }

    /**
     * Setters store the argument as given, with no null check or trimming, so passing null undoes
     * the empty-string default.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlockChainUrl(String blockChainUrl) {
        this.blockChainUrl = blockChainUrl;
    }

    public void setBookTicketTips(String bookTicketTips) {
        this.bookTicketTips = bookTicketTips;
    }

    public void setCheckNetworkUrl(String checkNetworkUrl) {
        this.checkNetworkUrl = checkNetworkUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Writes expirationTime, the same field that setExpirationTime writes, so whichever call runs
     * later wins.
     */
    public void setExprirationTime(String exprirationTime) {
        this.expirationTime = exprirationTime;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public void setIsMonthly(String isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Writes the same field as setIsMonthly.
     */
    public void setMonthly(String monthly) {
        isMonthly = monthly;
    }

    public void setMonthlyUrl(String monthlyUrl) {
        this.monthlyUrl = monthlyUrl;
    }

    public void setNickReviewStatus(int nickReviewStatus) {
        this.nickReviewStatus = nickReviewStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public void setRemainMonthNum(String remainMonthNum) {
        this.remainMonthNum = remainMonthNum;
    }

    public void setRemainRecommendNum(String remainRecommendNum) {
        this.remainRecommendNum = remainRecommendNum;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }

    public void setTodayReadTime(String todayReadTime) {
        this.todayReadTime = todayReadTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
