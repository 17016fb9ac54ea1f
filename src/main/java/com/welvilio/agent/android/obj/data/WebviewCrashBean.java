/*
 * Holds the JavaScript error that AgentGlobals keeps in a volatile static and that UploadDataBean
 * uploads as wc. Only ru, wn and cb can be read back. The other fields reach the server through
 * Gson alone.
 */
package com.welvilio.agent.android.obj.data;

/**
 * The first JavaScript error of a page, as the WebView bridge reported it.
 */
public final class WebviewCrashBean {
    private long st;
    private String ru;
    private String wn;
    private String ed;
    private String en;
    private String cb;
    private String ua;

    public void setSt(long st) { this.st = st; }
    public String getRu() { return ru; }
    public void setRu(String ru) { this.ru = ru; }
    public String getWn() { return wn; }
    public void setWn(String wn) { this.wn = wn; }
    public void setEd(String ed) { this.ed = ed; }
    public void setEn(String en) { this.en = en; }
    public String getCb() { return cb; }
    public void setCb(String cb) { this.cb = cb; }
    public void setUa(String ua) { this.ua = ua; }
}
