package com.tortemex.fread.commonlib.model;

/**
 * EventBus event posted when a phone number was bound (state 1).
 */
public class BindPhoneEvent {
    private int state;

    public BindPhoneEvent(int state) {
        this.state = state;
    }

    /**
     * 1 means the number was bound; no other value is defined here.
     */
    public int getState() {
        return state;
    }
}
