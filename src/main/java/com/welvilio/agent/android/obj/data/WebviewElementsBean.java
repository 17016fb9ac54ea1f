package com.welvilio.agent.android.obj.data;

/**
 * One resource that a WebView page loaded: start, end, URL and initiator type.
 */
public final class WebviewElementsBean {
    /**
     * The duration is et minus st. For example, st 120 and et 170 give 50.
     */
    private long st;
    private long et;
    private String ru;
    private String mt;

    public long getSt() { return st; }
    public void setSt(long st) { this.st = st; }
    public long getEt() { return et; }
    public void setEt(long et) { this.et = et; }
    public String getRu() { return ru; }
    public void setRu(String ru) { this.ru = ru; }
    public void setMt(String mt) { this.mt = mt; }
}
