/*
 * Holds one registration in TimeCountManager: an openid and type pair with its TickCountdown and
 * the owning manager.
 */
package com.vivo.sdkplugin.account.util;

public final class TimeCountEntry {
    private String openid;
    private int type;
    private TickCountdown counter;
    final TimeCountManager manager;

    public TimeCountEntry(TimeCountManager manager, String openid, int type, TickCountdown counter) {
        this.manager = manager;
        this.openid = openid;
        this.type = type;
        this.counter = counter;
    }

    public final String getOpenid() {
        return this.openid;
    }

    public final int getType() {
        return this.type;
    }

    public final TickCountdown getCounter() {
        return this.counter;
    }
}
