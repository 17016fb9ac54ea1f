/*
 * Records one WebView page load for UploadDataBean's wr array, with each loaded resource nested as
 * a WebviewElementsBean. Apart from wn, ru and we, the fields are write-only and reach the JSON
 * only through Gson's field reflection. The eleven int fields are serialized as 0 when unset.
 */
package com.welvilio.agent.android.obj.data;

/**
 * One WebView page load: its timing phases (µs) and the resources it loaded.
 */
public final class WebviewResultBean {
    private long st;
    private long et;
    private String wn;
    private int fp;
    private int ut;
    private int rt;
    private int ct;
    private int dt;
    private int cti;
    private int rti;
    private int rtim;
    private int dti;
    private int brt;
    private String ru;
    private int rds;
    /**
     * getWe returns this same array, so changing its entries changes what is serialized. A null
     * array leaves we out of the JSON.
     */
    private WebviewElementsBean[] we;

    public void setSt(long st) { this.st = st; }
    public void setEt(long et) { this.et = et; }
    public String getWn() { return wn; }
    public void setWn(String wn) { this.wn = wn; }
    public void setFp(int fp) { this.fp = fp; }
    public void setUt(int ut) { this.ut = ut; }
    public void setRt(int rt) { this.rt = rt; }
    public void setCt(int ct) { this.ct = ct; }
    public void setDt(int dt) { this.dt = dt; }
    public void setCti(int cti) { this.cti = cti; }
    public void setRti(int rti) { this.rti = rti; }
    public void setRtim(int rtim) { this.rtim = rtim; }
    public void setDti(int dti) { this.dti = dti; }
    public void setBrt(int brt) { this.brt = brt; }
    public String getRu() { return ru; }
    public void setRu(String ru) { this.ru = ru; }
    public void setRds(int rds) { this.rds = rds; }
    public WebviewElementsBean[] getWe() { return we; }
    public void setWe(WebviewElementsBean[] we) { this.we = we; }
}
