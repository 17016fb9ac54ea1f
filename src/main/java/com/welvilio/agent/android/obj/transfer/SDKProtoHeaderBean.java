package com.welvilio.agent.android.obj.transfer;

/**
 * The header of every request: app key, channel, install id, app and agent versions, system,
 * device model, and whether the data is forwarded from an earlier run.
 */
public final class SDKProtoHeaderBean {
    private String ak;
    private String ch;
    private String di;
    private String av;
    private String sv;
    private String os;
    private String dm;
    private boolean fw;

    /**
     * Fixed at construction. fw is primitive, so Gson always writes it, false when the data is not
     * forwarded.
     */
    public SDKProtoHeaderBean(String ak, String ch, String di, String av, String sv, String os, String dm, boolean fw) {
        this.ak = ak;
        this.ch = ch;
        this.di = di;
        this.av = av;
        this.sv = sv;
        this.os = os;
        this.dm = dm;
        this.fw = fw;
    }
}
