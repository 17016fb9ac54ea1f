/*
 * Reward data: account, current chapter id and recharge URL strings, plus a list of reward options
 * and a list of user entries, each item a nested static class. Every field is a plain mutable
 * property with no parsing of its own.
 */
package com.tortemex.fread.commonlib.model;

import java.util.List;

public class RewardInfo implements Cloneable{

    private String account;
    private String currentChapterId;
    private String rechargeUrl;
    /**
     * The setters store the given list object itself and the getters return it, so changes made
     * through either reference are shared.
     */
    private List<FYRewardPay> rewardPays;
    private List<FYUserInfo> userInfos;

    public String getAccount() {
        return account;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public List<FYRewardPay> getRewardPays() {
        return rewardPays;
    }

    public List<FYUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public void setRewardPays(List<FYRewardPay> rewardPays) {
        this.rewardPays = rewardPays;
    }

    public void setUserInfos(List<FYUserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    /**
     * One reward option: an id and an amount, both kept as strings.
     */
    public static class FYRewardPay {

        private String rewardId;
        private String rewardMoney;

        public String getRewardId() {
            return rewardId;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }
    }

    /**
     * One user entry with nickname, avatar URL, amount, monthly flag, username and an int sex
     * code.
     */
    public static class FYUserInfo {

        private String nickname;
        private String avatarUrl;
        /**
         * Amount held as text, as in FYRewardPay, so any arithmetic needs parsing first.
         */
        private String rewardMoney;
        private int isMonthly;
        private String username;
        private int sex;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        /**
         * True only when isMonthly is exactly 1; the default 0 or any other value gives false.
         */
        public boolean getIsMonthly() {
            return isMonthly == 1;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }

        public int getSex() {
            return sex;
        }

        public String getUsername() {
            return username;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setIsMonthly(int isMonthly) {
            this.isMonthly = isMonthly;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRewardMoney(String rewardMoney) {
            this.rewardMoney = rewardMoney;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
