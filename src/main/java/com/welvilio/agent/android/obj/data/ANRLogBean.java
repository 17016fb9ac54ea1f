/*
 * Holds the ANR details that CrashLogBean nests in its ai field. It has no logic of its own. Gson
 * reads the private fields directly, so aty and ap still reach the JSON although they have no
 * getters.
 */
package com.welvilio.agent.android.obj.data;

/**
 * An ANR: message, main stack, type, package line, cause and the trace file's text.
 */
public final class ANRLogBean {
    private String am;
    private String at;
    private String aty;
    private String cb;
    private String ap;
    private String atr;

    public String getAm() { return am; }
    public void setAm(String am) { this.am = am; }
    public String getAt() { return at; }
    public void setAt(String at) { this.at = at; }
    public void setAty(String aty) { this.aty = aty; }
    public String getCb() { return cb; }
    public void setCb(String cb) { this.cb = cb; }
    public void setAp(String ap) { this.ap = ap; }
    public String getAtr() { return atr; }
    public void setAtr(String atr) { this.atr = atr; }
}
