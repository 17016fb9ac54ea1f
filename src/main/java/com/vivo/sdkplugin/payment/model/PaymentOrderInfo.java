/*
 * Carries the WeChat prepay fields that the billing service returns for channel 7, beside the
 * inherited order code, message and numbers. The channel-seven payment copies each getter one to
 * one into a PayReq and sends it. The setters check nothing, so a field the answer lacks reaches
 * the pay request as null.
 */
package com.vivo.sdkplugin.payment.model;

/**
 * An order to pay with WeChat: the fields of its pay request.
 */
public final class PaymentOrderInfo extends GameNoticeResponse {
    /**
     * Used twice: to create and register the WeChat API, and as the request's own appId.
     */
    private String appId;
    private String nonceStr;
    private String partnerId;
    private String prepayId;
    /**
     * Kept as text because it is assigned straight to the request's string timeStamp.
     */
    private String timestamp;
    private String packageValue;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
