package com.welvilio.agent.android.obj.data;

/**
 * The current page: name, start and end (µs since the last activation) and load time (ms).
 */
public final class ActivityResultBean {
    private String an;
    /**
     * st and et are in µs but lt is in ms, so convert before comparing them.
     */
    private long st;
    private long et;
    private long lt;

    public String getAn() { return an; }
    public void setAn(String an) { this.an = an; }
    public long getSt() { return st; }
    public void setSt(long st) { this.st = st; }
    public long getEt() { return et; }
    public void setEt(long et) { this.et = et; }
    public long getLt() { return lt; }
    public void setLt(long lt) { this.lt = lt; }
}
