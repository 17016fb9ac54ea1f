package com.welvilio.agent.android.obj.transfer;

/**
 * What the agent posts: a header and either a config request (cr) or data (udr).
 */
public final class SDKRequestBean {
    /**
     * Set either cr or udr. The other stays null, and Gson leaves it out.
     */
    private SDKProtoHeaderBean h;
    private ConfigRequestBean cr;
    private UploadDataRequestBean udr;

    public void setH(SDKProtoHeaderBean h) { this.h = h; }
    public void setCr(ConfigRequestBean cr) { this.cr = cr; }
    public void setUdr(UploadDataRequestBean udr) { this.udr = udr; }
}
