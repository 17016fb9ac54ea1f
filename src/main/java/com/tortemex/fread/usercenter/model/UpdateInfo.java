/*
 * Plain holder for the update details, filled through setters and read through matching getters,
 * with no checks or conversions. The strings start as null and force starts as false until a
 * setter runs, so readers must expect an unset object.
 */
package com.tortemex.fread.usercenter.model;

/**
 * 版本更新信息：/api/update 的 updateInfo
 */
public class UpdateInfo {
    private String url;
    private String content;
    private String title;
    private String version;
    private boolean force;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
