/*
 * Serializable holder for one payment order as the server returns it: VivoPayRequest fills it from
 * JSON, and VivoPayLauncher reads its fields to build the vivo PayInfo. Every field is a String
 * with a plain getter and setter, so it holds no rules of its own and can be null when the JSON
 * omits a key.
 */
package com.tortemex.fread.explore.model;

import java.io.Serializable;

public class VivoPayModel implements Serializable{
    private String accessKey;
    private String productDes;
    private String productName;
    /**
     * Kept as text and passed unchanged to PayInfo, so no number parsing or rounding happens on
     * the client.
     */
    private String productPrice;
    /**
     * Order number from the server; it goes into PayInfo, so the server and SDK refer to the same
     * order.
     */
    private String transNo;
    private String uid;
    private String vivoSignature;

    public String getAccessKey() {
        return accessKey;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getUid() {
        return uid;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setProductDes(String productDes) {
        this.productDes = productDes;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVivoSignature(String vivoSignature) {
        this.vivoSignature = vivoSignature;
    }
}
