/*
 * Mutable holder for one payment order. It carries the client's data into the request maps built
 * by BasePayment and is then kept in PayManager's per-package map until the result is returned.
 * Fields are set through setters. The recharge figures are overwritten from the server response
 * after the first request, and the confirmed flag switches non-single games onto the confirm-pay
 * URLs.
 */
package com.vivo.sdkplugin.payment;

public final class OrderInfo
{
    private String transNo;
    private boolean testMode;
    private String productName;
    private String productDesc;
    private String notifyUrl;
    private String orderAmount;
    private String signature;
    /**
     * The card fields are sent under different keys depending on game type, as chosen in
     * BasePayment.buildRequestParams.
     */
    private String cardNumber;
    private String cardPasswd;
    private String selectAmount;
    private String cardType;
    private String appId;
    private String merchantOrderNo;
    private String uid;
    private String rechargeNumber;
    private String rechargeAmount;
    private String ticketAmount;
    private String ticketCode;
    private String ticketHasChanged;
    /**
     * Starts false and can only become true, through setConfirmed. returnPaymentResult passes it
     * into every client callback.
     */
    private boolean confirmed;
    private String clientPkgName;
    private String packageName;
    private String userCode;
    /**
     * Input to SignUtils.signParams when BasePayment builds a confirmed request.
     */
    private String yid;
    private String payTypeFront;  // 默认为0
    /**
     * Sent through String.valueOf, so the default 0 goes out as "0".
     */
    private int payType;
    /**
     * Sent as a decimal string, and only for non-zero game types.
     */
    private long discount;

    /**
     * These defaults mean a new order sends ticketHasChanged "0", payTypeFront "0", payType 0 and
     * discount 0 even if they are never set. The other strings start null.
     */
    public OrderInfo() {
        ticketHasChanged = "0";
        confirmed = false;
        payTypeFront = "0";
        payType = 0;
        discount = 0;
    }

    public final String getTransNo() {
        return transNo;
    }

    public final void setPayType(int payType) {
        this.payType = payType;
    }

    public final void setDiscount(long discount) {
        this.discount = discount;
    }

    public final void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public final String getProductDesc() {
        return productDesc;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final String getNotifyUrl() {
        return notifyUrl;
    }

    public final void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public final void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public final boolean getTestMode() {
        return testMode;
    }

    public final String getSignature() {
        return signature;
    }

    public final void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public final String getOrderAmount() {
        return orderAmount;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getCardNumber() {
        return cardNumber;
    }

    public final void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public final String getCardPasswd() {
        return cardPasswd;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public final String getSelectAmount() {
        return selectAmount;
    }

    public final void setCardPasswd(String cardPasswd) {
        this.cardPasswd = cardPasswd;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setSelectAmount(String selectAmount) {
        this.selectAmount = selectAmount;
    }

    public final String getAppId() {
        return appId;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getUid() {
        return uid;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getRechargeNumber() {
        return rechargeNumber;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getRechargeAmount() {
        return rechargeAmount;
    }

    /**
     * Overwritten by BasePayment.onSuccess with the value from the server response.
     */
    public final void setRechargeNumber(String rechargeNumber) {
        this.rechargeNumber = rechargeNumber;
    }

    public final String getTicketAmount() {
        return ticketAmount;
    }

    /**
     * Set from the server response in BasePayment.onSuccess; PaymentResultTask hands it to the
     * result callback only when the result code is 0.
     */
    public final void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public final String getTicketCode() {
        return ticketCode;
    }

    public final void setTicketAmount(String ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public final String getTicketHasChanged() {
        return ticketHasChanged;
    }

    public final void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public final void setTicketHasChanged(String ticketHasChanged) {
        this.ticketHasChanged = ticketHasChanged;
    }

    public final boolean getConfirmed() {
        return confirmed;
    }

    /**
     * There is no way back to false, so a confirmed order stays confirmed for its lifetime.
     */
    public final void setConfirmed() {
        confirmed = true;
    }

    public final void setClientPkgName(String clientPkgName) {
        this.clientPkgName = clientPkgName;
    }

    public final String getClientPkgName() {
        return clientPkgName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public final void setYid(String yid) {
        this.yid = yid;
    }

    public final String getYid() {
        return yid;
    }

    public final void setPayTypeFront(String presetpayType) {
        payTypeFront = presetpayType;
    }

    public final String getPayTypeFront() {
        return payTypeFront;
    }
    public final int getPayType() {
        return payType;
    }
    public final long getDiscount() {
        return discount;
    }
}
