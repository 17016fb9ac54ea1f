package com.welvilio.agent.android.obj.data;

/**
 * Another live thread at crash time: id, name and stack.
 */
public final class OtherThreadBean {
    /**
     * Gson reads the fields directly, so no getters are needed.
     */
    private long ti;
    private String tn;
    private String st;

    public void setTi(long ti) { this.ti = ti; }
    public void setTn(String tn) { this.tn = tn; }
    public void setSt(String st) { this.st = st; }
}
