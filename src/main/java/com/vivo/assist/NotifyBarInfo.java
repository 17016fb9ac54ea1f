/*
 * Bean for one assistant notice. AssistManager.handleResult keeps only instances whose enabled
 * flag is true and sorts them by showSeq, lowest first.
 */
package com.vivo.assist;

/**
 * A notice of the assistant: its text, how often to show it, where it leads, and its order.
 */
public final class NotifyBarInfo {
    private int notifyId;
    private String notifyContent;
    private int notifyCount;
    private String skipUrl;
    /**
     * Sort key. For example, notices with 3, 1 and 2 are shown in the order 1, 2, 3.
     */
    private int showSeq;
    /**
     * Defaults to false, so a notice is dropped unless something sets it to true.
     */
    private boolean enabled;

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public int getShowSeq() {
        return showSeq;
    }

    public void setShowSeq(int showSeq) {
        this.showSeq = showSeq;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
