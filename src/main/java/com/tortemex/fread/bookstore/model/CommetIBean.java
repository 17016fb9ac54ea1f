/*
 * Holds one comment as a serializable bean: commenter identity and avatar, text, like count and
 * like state, pin flag, monthly-ticket flag, level, date and sex. Most accessors pass fields
 * straight through. Three derive their result: the content getter strips escape text, the monthly
 * getter turns the int flag into a boolean, and the level getter shifts the stored level by one.
 */
package com.tortemex.fread.bookstore.model;

import com.tortemex.fread.framework.utils.NumberUtils;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommetIBean implements Serializable{
    private String userIcon;//评论用户头像地址
    private String userName;//用户名称
    private String cmContent;//评论内容
    private String cmID;//评论ID
    
    private String feedCount;//点赞数量
    private String isTop;//是否置顶
    /**
     * Only 1 means a monthly-ticket user; the default 0 and any other value, such as 2, read as
     * false in getIsMonthly.
     */
    private int isMonthly = 0;//是否月票用户 0否 1是
    private String isTip;//点赞状态
    private String userLevel;//用户等级
    private String userID;//用户id
    private boolean isFeedBack;//是否点过赞
    
    private String cmDate;//评论时间
    private int sex;//性别

    public String getCmContent() {
        // The regex matches a backslash followed by t, r or n as literal text, not real tab or
        // newline characters, so the text a, backslash, n, b becomes "ab". The cleaned value is
        // written back into the field, so later reads see it too.
        if (cmContent != null) {
            Pattern p = Pattern.compile("\\\\t|\\\\r|\\\\n");
            Matcher m = p.matcher(cmContent);
            cmContent = m.replaceAll("");
        }
        return cmContent;
    }

    public void setCmContent(String cmContent) {
        this.cmContent = cmContent;
    }

    public String getCmDate() {
        return cmDate;
    }

    public void setCmDate(String cmDate) {
        this.cmDate = cmDate;
    }

    public String getCmID() {
        return cmID;
    }

    public void setCmID(String cmID) {
        this.cmID = cmID;
    }

    public String getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(String feedCount) {
        this.feedCount = feedCount;
    }

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getIsTip() {
        return isTip;
    }

    public void setIsTip(String isTip) {
        this.isTip = isTip;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    public void setFeedBack(boolean feedBack) {
        isFeedBack = feedBack;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserLevel() {
        // Converts the stored level with NumberUtils.toInteger, adds 1 and concatenates with "" to
        // get a String, so a stored "2" that toInteger reads as 2 comes back as "3".
        return NumberUtils.toInteger(userLevel) + 1 + "";
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
