package com.welvilio.agent.android.obj.transfer;

/**
 * The config request: package name, app version and the version of the previous run.
 */
public final class ConfigRequestBean {
    private String pn;
    private String av;
    private String lav;

    /**
     * No setters, so all three values are fixed here. A null value is left out of the JSON.
     */
    public ConfigRequestBean(String pn, String av, String lav) {
        this.pn = pn;
        this.av = av;
        this.lav = lav;
    }
}
