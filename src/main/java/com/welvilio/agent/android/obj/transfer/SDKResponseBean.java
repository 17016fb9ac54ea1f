package com.welvilio.agent.android.obj.transfer;

/**
 * The server's answer to a config request or an upload; rc 0 in cr means accepted.
 */
public final class SDKResponseBean {
    /**
     * Filled only by Gson from the reply. It is null when the reply has no cr.
     */
    private ConfigResponseBean cr;

    public ConfigResponseBean getCr() { return cr; }
}
