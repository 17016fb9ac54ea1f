/*
 * Carries one app-reported crash for UploadDataBean's dci array. Except for getCg it is
 * write-only, so its values leave the process only through Gson. Gson writes each non-null field
 * under its own name, and always writes st, as 0 if unset.
 */
package com.welvilio.agent.android.obj.data;

/**
 * A crash that the app reports itself (a caught exception).
 */
public final class DefinedCrashLogBean {
    private long st;
    private String cb;
    private String en;
    private String ed;
    private String cg;
    private String ds;
    private String sl;
    private String lav;
    private String as;

    public void setSt(long st) { this.st = st; }
    public void setCb(String cb) { this.cb = cb; }
    public void setEn(String en) { this.en = en; }
    public void setEd(String ed) { this.ed = ed; }
    public String getCg() { return cg; }
    public void setCg(String cg) { this.cg = cg; }
    public void setDs(String ds) { this.ds = ds; }
    public void setSl(String sl) { this.sl = sl; }
    public void setLav(String lav) { this.lav = lav; }
    public void setAs(String as) { this.as = as; }
}
