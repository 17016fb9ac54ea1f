/*
 * Plain holder for one day's entry. Fields are set and read directly with no validation, so any
 * int can be stored as a status.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 七日签到中的一天。status: 0 未到, 1/2 已签, 3 可补签, 4 今日可抽奖; localStatus 1 标记本地选中的补签日
 */
public class WeekInfo {
    private String weekId;
    private String subtitle;
    private String title;
    /**
     * Starts at 0, the not-yet-reached value, until setStatus runs.
     */
    private int status;
    /**
     * Starts at 0, meaning not selected locally.
     */
    private int localStatus;

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
