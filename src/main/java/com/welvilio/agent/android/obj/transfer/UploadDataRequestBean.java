package com.welvilio.agent.android.obj.transfer;

/**
 * One upload: the records it carries.
 */
public final class UploadDataRequestBean {
    /**
     * Gson leaves a null d out of the JSON. An empty d is sent as [].
     */
    private UploadDataBean[] d;

    public UploadDataBean[] getD() { return d; }
    public void setD(UploadDataBean[] d) { this.d = d; }
}
