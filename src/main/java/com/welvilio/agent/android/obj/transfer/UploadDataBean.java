/*
 * Forms one entry of UploadDataRequestBean's d array and gathers each harvested data kind under a
 * short key. The slots are independent, and a record may fill only some of them. With a default
 * Gson any null slot is left out of the JSON, while mt, a long, is always written, as 0 if unset.
 */
package com.welvilio.agent.android.obj.transfer;

import com.welvilio.agent.android.obj.data.ActivityResultBean;
import com.welvilio.agent.android.obj.data.CrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedCrashLogBean;
import com.welvilio.agent.android.obj.data.DefinedLogBean;
import com.welvilio.agent.android.obj.data.NetResultBean;
import com.welvilio.agent.android.obj.data.WebviewCrashBean;
import com.welvilio.agent.android.obj.data.WebviewResultBean;

/**
 * One record of an upload: session id, monitor time, and what was harvested (crash, page, network
 * results, defined logs and crashes, WebView pages and the first JavaScript error).
 */
public final class UploadDataBean {
    private String si;
    private long mt;
    private CrashLogBean ci;
    private ActivityResultBean ar;
    /**
     * nr and dl have setters only, so what they hold leaves the process solely through
     * serialization.
     */
    private NetResultBean[] nr;
    /**
     * DefinedLogBean declares no fields, so each entry serializes as {} and an array of three
     * entries as [{},{},{}].
     */
    private DefinedLogBean[] dl;
    private DefinedCrashLogBean[] dci;
    private WebviewResultBean[] wr;
    private WebviewCrashBean wc;

    public String getSi() { return si; }
    public void setSi(String si) { this.si = si; }
    public long getMt() { return mt; }
    public void setMt(long mt) { this.mt = mt; }
    public CrashLogBean getCi() { return ci; }
    public void setCi(CrashLogBean ci) { this.ci = ci; }
    public ActivityResultBean getAr() { return ar; }
    public void setAr(ActivityResultBean ar) { this.ar = ar; }
    public void setNr(NetResultBean[] nr) { this.nr = nr; }
    public void setDl(DefinedLogBean[] dl) { this.dl = dl; }
    public DefinedCrashLogBean[] getDci() { return dci; }
    public void setDci(DefinedCrashLogBean[] dci) { this.dci = dci; }
    public WebviewResultBean[] getWr() { return wr; }
    public void setWr(WebviewResultBean[] wr) { this.wr = wr; }
    public WebviewCrashBean getWc() { return wc; }
    public void setWc(WebviewCrashBean wc) { this.wc = wc; }
}
