/*
 * Payment fields parsed from the "payInfo" object nested in a JSON response, exposed through
 * getters only, so they cannot change after construction.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {

    private String noncestr;
    private String packageValue;

    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    private String aliOrderInfo;

    private String url;

    private String out_trade_no;


    public PayInfo(JSONObject jsonObject) throws JSONException {

        if (jsonObject != null) {
            // Only the nested object is read; if the argument or its payInfo entry is null every
            // field stays null, while a present payInfo with missing keys gives empty strings.
            JSONObject jo = jsonObject.optJSONObject("payInfo");
            if (jo != null) {
                partnerid = jo.optString("partnerid");
                prepayid = jo.optString("prepayid");
                noncestr = jo.optString("noncestr");
                timestamp = jo.optString("timestamp");
                // The JSON key "package" is stored as packageValue because package is a reserved
                // word in Java.
                packageValue = jo.optString("package");
                sign = jo.optString("sign");

                // orderInfo comes from the same nested object as the other fields and is stored as
                // aliOrderInfo.
                aliOrderInfo = jo.optString("orderInfo");

                //接口获取的url
                url = jo.optString("requestUrl");
                out_trade_no = jo.optString("out_trade_no");
            }
        }

    }

    public String getAliOrderInfo() {
        return aliOrderInfo;
    }


    public String getNoncestr() {
        return noncestr;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }



}
