/*
 * Holds the QQ wallet parameters of one order, each set by a plain setter from the service's
 * answer, beside the inherited order code, message and numbers. Only appId and tokenId can be read
 * back through getters here.
 */
package com.vivo.sdkplugin.payment.model;

/**
 * An order to pay with QQ wallet: the parameters that the wallet signs and opens it with.
 */
public final class SignResponse extends GameNoticeResponse {
    private String appId;
    private String tokenId;
    private String pubAcc;
    private String pubAccHint;
    private String nonce;
    /**
     * A number here, whereas the WeChat order keeps its timestamp as text.
     */
    private long timeStamp;
    private String bargainorId;
    private String sigType;
    /**
     * Set together with sigType; neither is checked or read in this type.
     */
    private String sig;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setPubAcc(String pubAcc) {
        this.pubAcc = pubAcc;
    }

    public void setPubAccHint(String pubAccHint) {
        this.pubAccHint = pubAccHint;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setBargainorId(String bargainorId) {
        this.bargainorId = bargainorId;
    }

    public void setSigType(String sigType) {
        this.sigType = sigType;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
