/*
 * The answer to a coupon request for one order: its code, message, number and amount, and the
 * coupons.
 */
package com.vivo.sdkplugin.payment.model;

import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons for an order: the usable ones first.
 */
public final class TicketListResponse extends LoadResult {
    private int respCode;
    private String respMsg;
    private String orderAmount;
    private String orderNumber;
    /**
     * Starts empty, so getTickets gives an empty list, not null, until setTickets runs.
     */
    private ArrayList tickets = new ArrayList();

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Returns the live list, so a caller that changes it changes this response.
     */
    public ArrayList getTickets() {
        return tickets;
    }

    public void setTickets(List tickets) {
        // Copies the given list, so later changes to the caller's list do not show here; a null
        // list throws.
        this.tickets = new ArrayList(tickets);
    }
}
