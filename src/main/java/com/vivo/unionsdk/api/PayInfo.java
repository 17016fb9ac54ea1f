package com.vivo.unionsdk.api;

import com.vivo.sdkplugin.payment.util.PaymentUtils;

import java.util.HashMap;

/**
 * An order that the app asks the SDK to pay: the product, its price in yuan ("30.00"), the
 * signature of the order (accessKey), the app id, the app's order number (transNo) and the paying
 * user.
 */
public final class PayInfo {
    /**
     * Fields are kept exactly as given; none is checked for null.
     */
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

    public String getAppId() {
        return appId;
    }

    /**
     * The order as the checkout reads it: the online checkout reads the price in fen, the single
     * order checkout in yuan.
     */
    public HashMap<String, String> toParams(boolean priceInFen) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("transNo", transNo);
        // accessKey goes to the checkout under the name "signature".
        params.put("signature", accessKey);
        params.put("productName", productName);
        params.put("productDes", productDes);
        // The online checkout gets fen from yuanToFen: "30.00" yuan is 3000 fen. The single-order
        // checkout gets the yuan text as given.
        params.put("productPrice", priceInFen ? String.valueOf(PaymentUtils.yuanToFen(productPrice)) : productPrice);
        params.put("appId", appId);
        // A null uid is put in as null; HashMap accepts null values.
        params.put("uid", uid);
        return params;
    }
}
