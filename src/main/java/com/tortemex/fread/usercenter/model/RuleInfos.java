/*
 * Plain holder with getters and setters. Both fields stay null until a setter fills them.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 书券使用规则的一条：标题和说明
 */
public class RuleInfos {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
