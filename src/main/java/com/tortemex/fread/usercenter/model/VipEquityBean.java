/*
 * Plain data holder for a VIP membership page: the user's membership status, the plans that can be
 * bought, the listed privileges and several link strings. The three static nested classes mirror
 * the nested JSON objects userInfo, payList entries and privilegeList entries, and the sample
 * string dd shows that layout. No method here parses, checks or copies anything: every getter
 * returns the stored value or reference. Flags held as ints are read back as booleans by comparing
 * them with 1. PayListBean.isChecked is the one field callers set directly, since it is public and
 * has no matching key in dd.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class VipEquityBean {

    /**
     * Like the other link fields, it is stored as given with no format check, and it stays null
     * until a setter fills it.
     */
    private String cancelConsecutiveUrl;

    public String getCancelConsecutiveUrl() {
        return cancelConsecutiveUrl;
    }

    public void setCancelConsecutiveUrl(String cancelConsecutiveUrl) {
        this.cancelConsecutiveUrl = cancelConsecutiveUrl;
    }

    private UserInfoBean userInfo;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getPayList.
     */
    private List<PayListBean> payList;
    private List<PrivilegeListBean> privilegeList;
    /**
     * Despite its name, in the sample dd this key carries a link string like the fields after it.
     */
    private String monthlyPrivilege;
    private String monthlyStackUrl;
    private String serviceClauseUrl;
    private String argumentUrl;

    public String getArgumentUrl() {
        return argumentUrl;
    }

    public void setArgumentUrl(String argumentUrl) {
        this.argumentUrl = argumentUrl;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public List<PayListBean> getPayList() {
        return payList;
    }

    public void setPayList(List<PayListBean> payList) {
        this.payList = payList;
    }

    public List<PrivilegeListBean> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<PrivilegeListBean> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public String getMonthlyPrivilege() {
        return monthlyPrivilege;
    }

    public void setMonthlyPrivilege(String monthlyPrivilege) {
        this.monthlyPrivilege = monthlyPrivilege;
    }

    public String getMonthlyStackUrl() {
        return monthlyStackUrl;
    }

    public void setMonthlyStackUrl(String monthlyStackUrl) {
        this.monthlyStackUrl = monthlyStackUrl;
    }

    public String getServiceClauseUrl() {
        return serviceClauseUrl;
    }

    public void setServiceClauseUrl(String serviceClauseUrl) {
        this.serviceClauseUrl = serviceClauseUrl;
    }

    /**
     * Membership details of the current user. The monthly flag is kept as an int and exposed only
     * as a boolean.
     */
    public static class UserInfoBean {
        /**
         * exprirationTime : 2018-12-18
         * nickName : 哈哈哈
         * avatarUrl : avatarUrl
         */

        private int isMonthly;
        /**
         * Kept as raw text, in the sample as a yyyy-MM-dd value; nothing here parses or compares
         * it.
         */
        private String exprirationTime;
        private String nickName;
        private String avatarUrl;

        /**
         * True only when the stored value is exactly 1, so 0, 2 or a missing key's 0 all read as
         * not monthly.
         */
        public boolean getIsMonthly() {
            return isMonthly == 1;
        }

        /**
         * Takes the raw int, so the getter and setter differ in type: set 1, and the getter
         * returns true.
         */
        public void setIsMonthly(int isMonthly) {
            this.isMonthly = isMonthly;
        }

        public String getExprirationTime() {
            return exprirationTime;
        }

        public void setExprirationTime(String exprirationTime) {
            this.exprirationTime = exprirationTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * One plan that can be bought. The getters for its three int flags turn them into booleans by
     * the same == 1 rule.
     */
    public static class PayListBean {
        /**
         * price : 30
         * priceOrigin : 30
         * monthNumber : 1
         * subTitle : 3000书币
         * payId : 0
         * wechatPay : 0
         * aliPay : 0
         * isContinuously : 1
         */
        private double price;
        /**
         * Prices are doubles taken as sent. In dd the three-month plan has price 90 against
         * priceOrigin 100, and nothing here computes a difference from them.
         */
        private double priceOrigin;
        /**
         * Number of months the plan covers, for example 12 for the most expensive plan in dd.
         */
        private int monthNumber;
        /**
         * title has no key in the sample dd, while subTitle holds text such as a bonus-month note.
         */
        private String title;
        private String subTitle;
        /**
         * A string id, "0" to "4" across the five plans in dd.
         */
        private String payId;
        private int wechatPay;
        private int aliPay;
        /**
         * In dd only the first plan has 1 here, and getIsContinuously reports it as true.
         */
        private int isContinuously;

        /**
         * Public and with no key in dd, so it holds state set directly by callers; it starts as
         * false.
         */
        public boolean isChecked;

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPriceOrigin() {
            return priceOrigin;
        }

        public void setPriceOrigin(double priceOrigin) {
            this.priceOrigin = priceOrigin;
        }

        public int getMonthNumber() {
            return monthNumber;
        }

        public void setMonthNumber(int monthNumber) {
            this.monthNumber = monthNumber;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        /**
         * Worked case from dd: the 12-month plan has wechatPay 1 and aliPay 0, so getWechatPay
         * returns true and getAliPay returns false.
         */
        public boolean getWechatPay() {
            return wechatPay == 1;
        }

        public void setWechatPay(int wechatPay) {
            this.wechatPay = wechatPay;
        }

        public boolean getAliPay() {
            return aliPay == 1;
        }

        public void setAliPay(int aliPay) {
            this.aliPay = aliPay;
        }

        /**
         * Any value other than 1, including a missing key's 0, reads as false.
         */
        public boolean getIsContinuously() {
            return isContinuously == 1;
        }

        public void setIsContinuously(int isContinuously) {
            this.isContinuously = isContinuously;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One privilege entry. Its id is a string, "1" to "5" in dd, and imageUrl holds one link per
     * entry.
     */
    public static class PrivilegeListBean {
        /**
         * id : 1
         * title : 免费书库
         */

        private String id;
        private String imageUrl;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Sample response in the shape the nested beans mirror: userInfo, five payList entries, five
     * privilegeList entries and six link keys. It is public, static and not final, so any code can
     * replace it; this class itself never reads it.
     */
    public static String dd = "{\n" +
            "\t\t\"userInfo\": {\n" +
            "\t\t\t\"isVip\": 0,\n" +
            "\t\t\t\"exprirationTime\": \"2018-12-18\",\n" +
            "\t\t\t\"nickName\": \"哈哈哈\",\n" +
            "\t\t\t\"avatarUrl\": \"avatarUrl\"\n" +
            "\t\t},\n" +
            "\t\t\"payList\": [{\n" +
            "\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\"priceOrigin\": 30,\n" +
            "\t\t\t\t\"monthNumber\": 1,\n" +
            "\t\t\t\t\"subTitle\": \"3000书币\",\n" +
            "\t\t\t\t\"payId\": \"0\",\n" +
            "\t\t\t\t\"wechatPay\": 0,\n" +
            "\t\t\t\t\"aliPay\": 0,\n" +
            "\t\t\t\t\"isContinuously\": 1\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 30,\n" +
            "\t\t\t\t\"priceOrigin\": 30,\n" +
            "\t\t\t\t\"monthNumber\": 1,\n" +
            "\t\t\t\t\"subTitle\": \"\",\n" +
            "\t\t\t\t\"payId\": \"1\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 90,\n" +
            "\t\t\t\t\"priceOrigin\": 100,\n" +
            "\t\t\t\t\"monthNumber\": 3,\n" +
            "\t\t\t\t\"subTitle\": \"赠送1个月\",\n" +
            "\t\t\t\t\"payId\": \"2\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 150,\n" +
            "\t\t\t\t\"priceOrigin\": 150,\n" +
            "\t\t\t\t\"monthNumber\": 5,\n" +
            "\t\t\t\t\"subTitle\": \"赠送2个月\",\n" +
            "\t\t\t\t\"payId\": \"3\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 1,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t},\n" +
            "\t\t\t{\n" +
            "\t\t\t\t\"price\": 360,\n" +
            "\t\t\t\t\"priceOrigin\": 400,\n" +
            "\t\t\t\t\"monthNumber\": 12,\n" +
            "\t\t\t\t\"subTitle\": \"赠送6个月\",\n" +
            "\t\t\t\t\"payId\": \"4\",\n" +
            "\t\t\t\t\"wechatPay\": 1,\n" +
            "\t\t\t\t\"aliPay\": 0,\n" +
            "\t\t\t\t\"isContinuously\": 0\n" +
            "\t\t\t}\n" +
            "\t\t],\n" +
            "\t\t\"privilegeList\": [{\n" +
            "\t\t\t\"id\": \"1\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.books.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"title\": \"免费书库\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"2\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.books.example/images/voiced/l10104.png\",\n" +
            "\t\t\t\"title\": \"章节折扣\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"3\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.books.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"好书提前看\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"4\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.books.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"尊贵标识\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"id\": \"5\",\n" +
            "\t\t\t\"imageUrl\": \"https://res.books.example/images/voiced/l10131.png\",\n" +
            "\t\t\t\"title\": \"赠卡特权\"\n" +
            "\t\t}],\n" +
            "\t\t\"monthlyPrivilege\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"monthlyStackUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"exchangeCodeUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"vipQulificationUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"serviceClauseUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\",\n" +
            "\t\t\"argumentUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\"\n" +
            "\t}";


}
