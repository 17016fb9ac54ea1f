/*
 * Gathers one crash report for upload: UploadDataBean holds it as ci, and it nests an ANRLogBean
 * (ai) and an array of OtherThreadBean (ot). With a default Gson, each private field becomes a
 * JSON key under its own name, even without a getter. Null object fields are left out, while the
 * two long fields, st and ti, are always written, as 0 when never set.
 */
package com.welvilio.agent.android.obj.data;

/**
 * One crash or ANR as uploaded (Gson writes the field names as the keys).
 */
public final class CrashLogBean {
    private long st;
    private String cb;
    private String en;
    private String ed;
    private String as;
    /**
     * The setter stores the array reference it is given. A null array is omitted from the JSON,
     * while an empty one is written as [].
     */
    private OtherThreadBean[] ot;
    private long ti;
    private String tn;
    private String cg;
    private String ds;
    private String sl;
    private String av;
    private String sv;
    private String lav;
    private String am;
    /**
     * When null, Gson leaves the ai key out of the serialized report.
     */
    private ANRLogBean ai;

    public long getSt() { return st; }
    public void setSt(long st) { this.st = st; }
    public String getCb() { return cb; }
    public void setCb(String cb) { this.cb = cb; }
    public String getEn() { return en; }
    public void setEn(String en) { this.en = en; }
    public String getEd() { return ed; }
    public void setEd(String ed) { this.ed = ed; }
    public String getAs() { return as; }
    public void setAs(String as) { this.as = as; }
    public void setOt(OtherThreadBean[] ot) { this.ot = ot; }
    public void setTi(long ti) { this.ti = ti; }
    public void setTn(String tn) { this.tn = tn; }
    public String getCg() { return cg; }
    public void setCg(String cg) { this.cg = cg; }
    public void setDs(String ds) { this.ds = ds; }
    public void setSl(String sl) { this.sl = sl; }
    public void setAv(String av) { this.av = av; }
    public void setSv(String sv) { this.sv = sv; }
    public void setLav(String lav) { this.lav = lav; }
    public void setAm(String am) { this.am = am; }
    public ANRLogBean getAi() { return ai; }
    public void setAi(ANRLogBean ai) { this.ai = ai; }
}
