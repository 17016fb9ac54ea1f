/*
 * Data holder for a voting page: the user's remaining vote count with a link to voting
 * instructions, plus a list of past votes by book. The nested classes mirror the userInfo object
 * and voteList entries of the sample string dd. The accessors return stored values and references
 * without parsing, checking or copying.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class VoteListsBean {

    private UserInfoBean userInfo;
    /**
     * The field is named voteList, matching the JSON key in dd, while its accessors are named
     * getVoteInfoList and setVoteInfoList.
     */
    private List<VoteInfoListBean> voteList;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public List<VoteInfoListBean> getVoteInfoList() {
        return voteList;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through the getter.
     */
    public void setVoteInfoList(List<VoteInfoListBean> voteList) {
        this.voteList = voteList;
    }

    /**
     * Per-user vote totals. remainVoteNum is 10000 in dd, and no method here decreases it.
     */
    public static class UserInfoBean {
        /**
         * remainVoteNum : 10000
         */

        private int remainVoteNum;
        private String voteInstructionUrl;

        /**
         * Returns the stored count as it is; nothing here stops it from going negative if a caller
         * sets it that way.
         */
        public int getRemainVoteNum() {
            return remainVoteNum;
        }

        public void setRemainVoteNum(int remainVoteNum) {
            this.remainVoteNum = remainVoteNum;
        }

        public String getVoteInstructionUrl() {
            return voteInstructionUrl;
        }

        public void setVoteInstructionUrl(String voteInstructionUrl) {
            this.voteInstructionUrl = voteInstructionUrl;
        }
    }

    /**
     * One past vote: how many votes went to which book, and when.
     */
    public static class VoteInfoListBean {
        /**
         * voteCount : 12
         * bookName : 剑来
         * voteTime : 2019-04-04 09:09:09
         */

        private int voteCount;
        private String bookName;
        /**
         * voteTime stays raw text in yyyy-MM-dd HH:mm:ss form, as in dd; nothing here parses it or
         * sorts by it.
         */
        private String voteTime;

        /**
         * Public flag with no key in dd, set directly by callers; it starts as false.
         */
        public boolean isChecked;

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getVoteTime() {
            return voteTime;
        }

        public void setVoteTime(String voteTime) {
            this.voteTime = voteTime;
        }
    }


    /**
     * Sample payload in the shape these beans mirror, with every voteList entry holding voteCount
     * 12 for the same book. Like its VipEquityBean counterpart, it is public, static and not
     * final.
     */
    public static String dd = " {\n" +
            "\t\t\"userInfo\": {\n" +
            "\t\t\t\"remainVoteNum\": 10000,\n" +
            "\t\t\t\"voteInstructionUrl\": \"http://203.0.113.10:8881/android/charge/type/?v=5.5.23.10\"\n" +
            "\t\t},\n" +
            "\t\t\"voteList\": [{\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-04 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"voteCount\": 12,\n" +
            "\t\t\t\"bookName\": \"剑来\",\n" +
            "\t\t\t\"voteTime\": \"2019-04-16 09:09:09\"\n" +
            "\t\t}]\n" +
            "\t}";
}
