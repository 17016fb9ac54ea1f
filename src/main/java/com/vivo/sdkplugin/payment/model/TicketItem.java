package com.vivo.sdkplugin.payment.model;

import java.util.List;

/**
 * A coupon: its amount (fen), name and code, whether it can pay this order, and its rules (maps of
 * desc, enabled, userange, appNameList).
 */
public final class TicketItem {
    /**
     * Kept as the text that was set (fen), not parsed, so a non-numeric amount is not caught here.
     */
    private String amount;
    private String name;
    private String ticketCode;
    private boolean usable;
    private List items;
    private int state;
    private int position;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Returns name. getCode below returns ticketCode.
     */
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    /**
     * Returns the list given to setItems, not a copy. It is null until setItems is called.
     */
    public List getLimitList() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * 0 for a coupon as the service lists it; the list sets no other state.
     */
    public int getState() {
        return state;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
