package com.tortemex.mvp;

/**
 * The view side of every presenter: results come back tagged with the action that asked for them.
 */
public interface MessageView {

    /**
     * Each result carries its action string, so one view can serve several requests.
     */
    void showMessage(String action);

    void showValue(String action, Object value);

    void showStatus(String action, int status, String message);

    void showToggle(String action, boolean toggle);
}
