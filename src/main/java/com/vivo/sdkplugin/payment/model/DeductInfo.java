package com.vivo.sdkplugin.payment.model;

/**
 * The result of a payment as the billing service tells it: code 200 paid, 201 not known yet, 203
 * partly paid, any other not paid; with what was deducted from the balance and the coupon, the
 * balance left, what is still to pay, the prepaid card part and the discount.
 */
public final class DeductInfo extends GameNoticeResponse {
    /**
     * The amounts stay as the service's text and are not parsed here.
     */
    private String deductAmount;
    private String ticketAmount;
    private String balance;
    private String needAmount;
    private boolean cardPay;
    private String cardAmount;
    private long discount;

    public String getDeductAmount() {
        return deductAmount;
    }

    public void setDeductAmount(String deductAmount) {
        this.deductAmount = deductAmount;
    }

    public String getTicketAmount() {
        return ticketAmount;
    }

    public void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNeedAmount() {
        return needAmount;
    }

    public void setNeedAmount(String needAmount) {
        this.needAmount = needAmount;
    }

    public boolean isCardPay() {
        return cardPay;
    }

    /**
     * The parameter is a Boolean, so a missing (null) value reads as false.
     */
    public void setCzk(Boolean cardPay) {
        this.cardPay = Boolean.TRUE.equals(cardPay);
    }

    public String getCardAmount() {
        return cardAmount;
    }

    public void setCzkBalance(String cardAmount) {
        this.cardAmount = cardAmount;
    }

    /**
     * Returns the value that setDiscount stores.
     */
    public long getDiscountAmount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }
}
