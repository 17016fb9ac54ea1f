/*
 * Holds one network request record, which UploadDataBean carries in its nr array. Every field has
 * a plain getter and setter, and the default Gson writes each field under its own name. The int,
 * long and boolean fields are primitives, so an unset value is sent as 0 or false rather than left
 * out. A reader therefore cannot tell a phase that was never measured from one that measured zero.
 * Only the String fields drop out of the JSON when null.
 */
package com.welvilio.agent.android.obj.data;

/**
 * One network request that the native hook saw: times in µs, addresses, DNS, TLS and HTTP
 * phases, status and headers.
 */
public final class NetResultBean {
    /**
     * st and et share one unit (µs by the class comment), so a duration is et - st: for example,
     * st 1000 and et 4500 give 3500.
     */
    private long st;
    private long et;
    private String ru;
    /**
     * The int fields top out at 2,147,483,647, so a µs value beyond about 35 minutes would not fit
     * in one of them.
     */
    private int ei;
    private int se;
    private int dt;
    private long dsi;
    private String lc;
    /**
     * iw and ib default to false and are serialized as false when never set.
     */
    private boolean iw;
    private String rh;
    private String rhe;
    private int rd;
    private int rds;
    /**
     * ti is a long, unlike the int fields around it, so it can hold values past the int range.
     */
    private long ti;
    private int tp;
    private int li;
    private int lp;
    private int ct;
    private int sti;
    private String mi;
    private String kv;
    private String nsi;
    private boolean ib;
    private int si;
    private int rt;
    private int rti;
    private int dti;
    private String rg;
    private String rgu;

    public long getSt() { return st; }
    public void setSt(long st) { this.st = st; }
    public long getEt() { return et; }
    public void setEt(long et) { this.et = et; }
    public String getRu() { return ru; }
    public void setRu(String ru) { this.ru = ru; }
    public int getEi() { return ei; }
    public void setEi(int ei) { this.ei = ei; }
    public int getSe() { return se; }
    public void setSe(int se) { this.se = se; }
    public int getDt() { return dt; }
    public void setDt(int dt) { this.dt = dt; }
    public long getDsi() { return dsi; }
    public void setDsi(long dsi) { this.dsi = dsi; }
    public String getLc() { return lc; }
    public void setLc(String lc) { this.lc = lc; }
    public boolean isIw() { return iw; }
    public void setIw(boolean iw) { this.iw = iw; }
    public String getRh() { return rh; }
    public void setRh(String rh) { this.rh = rh; }
    public String getRhe() { return rhe; }
    public void setRhe(String rhe) { this.rhe = rhe; }
    public int getRd() { return rd; }
    public void setRd(int rd) { this.rd = rd; }
    public int getRds() { return rds; }
    public void setRds(int rds) { this.rds = rds; }
    public long getTi() { return ti; }
    public void setTi(long ti) { this.ti = ti; }
    public int getTp() { return tp; }
    public void setTp(int tp) { this.tp = tp; }
    public int getLi() { return li; }
    public void setLi(int li) { this.li = li; }
    public int getLp() { return lp; }
    public void setLp(int lp) { this.lp = lp; }
    public int getCt() { return ct; }
    public void setCt(int ct) { this.ct = ct; }
    public int getSti() { return sti; }
    public void setSti(int sti) { this.sti = sti; }
    public String getMi() { return mi; }
    public void setMi(String mi) { this.mi = mi; }
    public String getKv() { return kv; }
    public void setKv(String kv) { this.kv = kv; }
    public String getNsi() { return nsi; }
    public void setNsi(String nsi) { this.nsi = nsi; }
    public boolean isIb() { return ib; }
    public void setIb(boolean ib) { this.ib = ib; }
    public int getSi() { return si; }
    public void setSi(int si) { this.si = si; }
    public int getRt() { return rt; }
    public void setRt(int rt) { this.rt = rt; }
    public int getRti() { return rti; }
    public void setRti(int rti) { this.rti = rti; }
    public int getDti() { return dti; }
    public void setDti(int dti) { this.dti = dti; }
    public String getRg() { return rg; }
    public void setRg(String rg) { this.rg = rg; }
    public String getRgu() { return rgu; }
    public void setRgu(String rgu) { this.rgu = rgu; }
}
