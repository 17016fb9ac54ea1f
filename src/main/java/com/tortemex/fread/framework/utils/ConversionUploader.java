/*
 * Sends one conversion event as an authenticated GET request. uploadConversionData fills a sorted
 * parameter map with device details from CommonUtils. It adds an Authorization header, built by
 * createAuthToken, to the map returned by HttpCommonParams.getHeaders. It then hands both to an
 * HttpContext request whose result arrives in an anonymous HttpResultParser.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpContext;

import java.util.Map;
import java.util.TreeMap;

public class ConversionUploader {

    /**
     * Builds the credential as the token, two colons, then the lowercase MD5 of token + secret +
     * current Unix seconds. For example, a clock of 12345678 ms gives ts 12345, so the hashed text
     * ends in "12345". The seconds value itself is not returned, so the signature changes at most
     * once per second.
     */
    private String createAuthToken() {
        String token = "YOUR_API_ID";
        String secretKey = "YOUR_SECRET_KEY";
        long ts = System.currentTimeMillis()/1000;
        String signature = MD5Utils.MD5(token + secretKey + ts).toLowerCase();
        String authToken = token + "::" + signature;
        return authToken;
    }


    public void uploadConversionData() {
        // TreeMap keeps its keys in alphabetical order, so anything that iterates params sees
        // apiId first and os last.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("apiId", "YOUR_API_ID");
        params.put("deviceId", CommonUtils.getDeviceId());
        params.put("encType", "1");
        params.put("os", "1");
        params.put("mid", "102");
        params.put("dt", CommonUtils.getDeviceType());
        params.put("ip",CommonUtils.getIp());
        params.put("eventType","1");

        Map<String, Object> headers = HttpCommonParams.getHeaders();
        String au = "Bearer " + createAuthToken();
        headers.put("Authorization", au);


        new HttpContext.Builder().get()
                .baseUrl("http://dtp.adnice.com")
                .path("/api/conv/upload")
                .params(params)
                .headers(headers)
                .build()
                .execute(new HttpResultParser() {
                    @Override
                    public void onSuccess(Object data) {
                        // The result must be a String here; any other type makes this cast throw
                        // ClassCastException.
                        String body = (String) data;
                        readBody(body);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Log.e("DuoCaiDataService", "onError:" + errorCode + "---" + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void readBody(String body) {
                    }
                });
    }

}
