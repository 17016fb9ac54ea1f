/*
 * Carries a pay URL, and dd holds a fixed JSON text with one argumentUrl key in a public static
 * field that any code can reassign.
 */
package com.tortemex.fread.usercenter.model;

public class GenerateOrderBean {
    private String payUrl;


    public static String dd = "{\n" +
            "\t\t\"argumentUrl\": \"http://203.0.113.10:8881/android/consume_detail/recharge/?v=5.5.20.10\"\n" +
            "\n" +
            "}";

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
