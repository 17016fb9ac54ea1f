/*
 * Holds vote options and the user's remaining vote counts: two lists of VoteInfoListBean, one for
 * recommendation votes and one for monthly votes, plus a UserInfoBean. There is no parsing code
 * here; fields stay null until the setters run. The static dd string is JSON whose keys match
 * these field names and those of the nested classes.
 */
package com.tortemex.fread.bookview.model;

import java.io.Serializable;
import java.util.List;

public class VoteBean implements Serializable {
    /**
     * Its two arrays and its userInfo object follow the nesting of the fields below: each list
     * entry has voteId and voteNum, and userInfo has the two remaining counts and the instruction
     * URL.
     */
    public static String dd = "{\n" +
            "\t\t\"recommendList\": [{\n" +
            "\t\t\t\"voteId\": \"tip1\",\n" +
            "\t\t\t\"voteNum\": 88\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteId\": \"tip2\",\n" +
            "\t\t\t\"voteNum\": 588\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteId\": \"tip3\",\n" +
            "\t\t\t\"voteNum\": 18888\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteId\": \"tip4\",\n" +
            "\t\t\t\"voteNum\": 25888\n" +
            "\t\t}],\n" +
            "\t\t  \"monthList\": [{\n" +
            "\t\t\t\"voteId\": \"tip1\",\n" +
            "\t\t\t\"voteNum\": 88\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteId\": \"tip2\",\n" +
            "\t\t\t\"voteNum\": 25888\n" +
            "\t\t}],\n" +
            "\t\t\"userInfo\": {\n" +
            "\t\t\t\"remainRecommendNum\": 10000,\n" +
            "\t\t\t  \"remainMonthNum\": 10000,\n" +
            "\t\t\t\"voteInstructionUrl\": \"http://203.0.113.10:8881/android/charge/type/?v=5.5.23.10\"\n" +
            "\t\t}\n" +
            "\t}";

    /**
     * The getters hand back the stored list itself, so a change made by one caller, such as
     * toggling isChecked on an entry, is visible to every other holder of this bean.
     */
    private List<VoteInfoListBean> recommendList;
    private List<VoteInfoListBean> monthList;

    private UserInfoBean userInfo;

    public List<VoteInfoListBean> getMonthList() {
        return monthList;
    }

    public List<VoteInfoListBean> getRecommendList() {
        return recommendList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setMonthList(List<VoteInfoListBean> monthList) {
        this.monthList = monthList;
    }

    public void setRecommendList(List<VoteInfoListBean> recommendList) {
        this.recommendList = recommendList;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Serializable as well, since serializing a VoteBean also writes the entries held in its
     * lists.
     */
    public static class VoteInfoListBean implements Serializable {
        /**
         * voteId : tip1
         * voteNum : 88
         */

        private String voteId;
        private int voteNum;
        /**
         * Not one of the JSON keys; it starts false and changes only through setChecked.
         */
        private boolean isChecked;

        public String getVoteId() {
            return voteId;
        }

        public int getVoteNum() {
            return voteNum;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public void setVoteNum(int voteNum) {
            this.voteNum = voteNum;
        }
    }

    /**
     * The remaining counts start at 0 and change only through the setters; nothing else in this
     * class updates them.
     */
    public static class UserInfoBean implements Serializable {
        private int remainRecommendNum;
        private int remainMonthNum;
        private String voteInstructionUrl;

        public int getRemainMonthNum() {
            return remainMonthNum;
        }

        public int getRemainRecommendNum() {
            return remainRecommendNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }

        public void setRemainMonthNum(int remainMonthNum) {
            this.remainMonthNum = remainMonthNum;
        }

        public void setRemainRecommendNum(int remainRecommendNum) {
            this.remainRecommendNum = remainRecommendNum;
        }

        public void setVoteInstructionUrl(String voteInstructionUrl) {
            this.voteInstructionUrl = voteInstructionUrl;
        }
    }
}
