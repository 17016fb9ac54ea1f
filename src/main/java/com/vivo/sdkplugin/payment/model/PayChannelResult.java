package com.vivo.sdkplugin.payment.model;

import com.vivo.unionsdk.request.LoadResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The checkout of an online game as the billing service sets it: the channels, the V-coin balance,
 * the coupon, the full-reduction rules and the password-free payment settings (signed, offered,
 * checked, its single-payment limit).
 */
public final class PayChannelResult extends LoadResult {
    private int respCode;
    private String respMsg;
    /**
     * Starts empty, so getChannels never returns null. discountRules, in contrast, stays null
     * until setFullReduceActivities is called.
     */
    private ArrayList channels = new ArrayList();
    private String balance;
    private String custService;
    private boolean enough;
    private String orderAmount;
    private String ticketCode;
    private String ticketAmount;
    private boolean signedFreePay;
    private boolean freePaySwitchOpen;
    private boolean withholdPayedSwitch;
    private boolean freePayChecked;
    private boolean freePayForced;
    private boolean visitor;
    private long singleAmount;
    private ArrayList discountRules;

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public ArrayList getChannels() {
        // Returns the internal list, so changes made through it show here.
        return channels;
    }

    public void setChannels(List channels) {
        // The list is copied, so later changes to the caller's list do not show here.
        this.channels = new ArrayList(channels);
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCustService(String custService) {
        this.custService = custService;
    }

    public void setEnough(boolean enough) {
        this.enough = enough;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public boolean isSignedFreePay() {
        return signedFreePay;
    }

    /**
     * Stores what isSignedFreePay returns; the setter and getter names differ.
     */
    public void setWithholdStatus(boolean signedFreePay) {
        this.signedFreePay = signedFreePay;
    }

    public boolean isFreePaySwitchOpen() {
        return freePaySwitchOpen;
    }

    /**
     * Stores what isFreePaySwitchOpen returns.
     */
    public void setWithholdShowSwitch(boolean freePaySwitchOpen) {
        this.freePaySwitchOpen = freePaySwitchOpen;
    }

    public boolean isWithholdPayedSwitch() {
        return withholdPayedSwitch;
    }

    public void setWithholdPayedSwitch(boolean withholdPayedSwitch) {
        this.withholdPayedSwitch = withholdPayedSwitch;
    }

    /**
     * This is the checkout's own flag. Nothing here keeps it in step with each ChannelInfo's
     * checked flag.
     */
    public boolean isFreePayChecked() {
        return freePayChecked;
    }

    public void setFreePayChecked(boolean freePayChecked) {
        this.freePayChecked = freePayChecked;
    }

    /**
     * Whether the password-free option stays checked however often it was shown; the service
     * sends no such switch, so it never is.
     */
    public boolean isFreePayForced() {
        return freePayForced;
    }

    /**
     * Whether the account is a visitor's; the channel list does not say, so it never is.
     */
    public boolean isVisitor() {
        return visitor;
    }

    public long getSingleAmount() {
        return singleAmount;
    }

    /**
     * Stores what getSingleAmount returns, the single-payment limit for password-free payment.
     */
    public void setWithholdLimit(long singleAmount) {
        this.singleAmount = singleAmount;
    }

    public ArrayList getDiscountRules() {
        return discountRules;
    }

    public void setFullReduceActivities(List discountRules) {
        // The list is copied. A null list would throw here, and until this is called
        // getDiscountRules returns null.
        this.discountRules = new ArrayList(discountRules);
    }
}
