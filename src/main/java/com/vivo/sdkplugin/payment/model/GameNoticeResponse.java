package com.vivo.sdkplugin.payment.model;

import com.vivo.unionsdk.request.LoadResult;

/**
 * The billing service's answer to an order: its code and message, the order and the recharge
 * order that pays it; the data is what the channel needs to pay (the extra info).
 */
public class GameNoticeResponse extends LoadResult {
    /**
     * The code is kept as text here, so codes such as 200 are compared as strings.
     */
    private String respCode;
    private String respMsg;
    private String orderNumber;
    private String orderAmount;
    private String rechargeNumber;
    private String rechargeAmount;

    public final String getCode() {
        return respCode;
    }

    public final void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public final String getMessage() {
        return respMsg;
    }

    public final void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public final String getOrderNumber() {
        return orderNumber;
    }

    public final void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * The amount of the order, in fen.
     */
    public final String getPayAmount() {
        return orderAmount;
    }

    public final void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public final String getRechargeNumber() {
        return rechargeNumber;
    }

    public final void setRechargeOrderNumber(String rechargeNumber) {
        this.rechargeNumber = rechargeNumber;
    }

    public final String getRechargeAmount() {
        return rechargeAmount;
    }

    public final void setRechargeOrderAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    /**
     * The extra info is stored as the LoadResult data and read back with getData(), not through a
     * field of its own.
     */
    public final void setExtraInfo(String extraInfo) {
        setData(extraInfo);
    }
}
