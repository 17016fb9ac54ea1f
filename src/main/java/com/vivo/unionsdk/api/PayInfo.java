package com.vivo.unionsdk.api;

/**
 * An order that the app asks the SDK to pay: the product, its price in fen, the signature of the
 * order (accessKey), the app id, the app's order number (transNo) and the paying user.
 */
public final class PayInfo {
    private final String productName;
    private final String productDes;
    private final String productPrice;
    private final String accessKey;
    private final String appId;
    private final String transNo;
    private final String uid;

    public PayInfo(String productName, String productDes, String productPrice, String accessKey, String appId,
                   String transNo, String uid) {
        this.productName = productName;
        this.productDes = productDes;
        this.productPrice = productPrice;
        this.accessKey = accessKey;
        this.appId = appId;
        this.transNo = transNo;
        this.uid = uid;
    }

    public String getTransNo() {
        return transNo;
    }
}
