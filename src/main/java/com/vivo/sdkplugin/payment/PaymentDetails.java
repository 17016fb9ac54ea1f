/*
 * Display item holding one payment record's text fields. Each field starts as an empty string, so
 * a record with unset fields shows blanks rather than null.
 */
package com.vivo.sdkplugin.payment;

import com.vivo.unionsdk.ui.BaseItem;

public final class PaymentDetails extends BaseItem
{
    private String amount;
    private String ticketAmount;
    private String desc;
    private String orderNum;
    private String time;
    private String account;
    private String extra;

    public PaymentDetails() {
        amount = "";
        ticketAmount = "";
        desc = "";
        orderNum = "";
        time = "";
        account = "";
        extra = "";
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getTicketAmount() {
        return ticketAmount;
    }

    public final void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getOrderNum() {
        return orderNum;
    }

    public final void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getAccount() {
        return account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Labels each field except extra, e.g. defaults with amount "6" give " mAmount:6
     * mTicketAmount: mDesc: mOrderNum: mTime: mAccount:". A field set to null prints as "null".
     */
    @Override
    public final String toString() {
        return "" + " mAmount:" + amount + " mTicketAmount:" + ticketAmount + " mDesc:" + desc + " mOrderNum:" + orderNum + " mTime:" + time + " mAccount:" + account;
    }
}
