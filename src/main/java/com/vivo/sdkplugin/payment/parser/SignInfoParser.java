/*
 * Parses a signing response into a SignResponse. It always reads respCode and respMsg. For "200"
 * it also reads the order and recharge order fields, plus signature parameters from a nested
 * object. That object comes from "needInfo" or, failing that, from "adtInitParam", which may be
 * sent either as an object or as a JSON string.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.SignResponse;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名信息响应解析器
 *
 */
public final class SignInfoParser extends DefaultParser {

    public SignInfoParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) throws JSONException {
        SignResponse response = new SignResponse();

        String respCode = JsonUtils.getString(subJson, "respCode");
        response.setRespCode(respCode);
        response.setRespMsg(JsonUtils.getString(subJson, "respMsg"));

        // Other codes return only respCode and respMsg.
        if (respCode.equals("200")) {
            if (subJson.has("vivoOrder")) {
                response.setOrderNumber(JsonUtils.getString(subJson, "vivoOrder"));
            } else if (subJson.has("orderNumber")) {
                response.setOrderNumber(JsonUtils.getString(subJson, "orderNumber"));
                response.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
            }
            response.setRechargeOrderNumber(JsonUtils.getString(subJson, "rechargeOrderNumber"));
            response.setRechargeOrderAmount(JsonUtils.getString(subJson, "rechargeOrderAmount"));

            JSONObject obj = null;
            // needInfo takes precedence. If it is present but getJSONObject yields null,
            // adtInitParam is not tried and no signature fields are set.
            if (subJson.has("needInfo")) {
                obj = JsonUtils.getJSONObject(subJson, "needInfo");
            } else if (subJson.has("adtInitParam")) {
                obj = JsonUtils.getJSONObject(subJson, "adtInitParam");
                // 字段可能是字符串形式的JSON
                if (null == obj) {
                    // Handles adtInitParam sent as a string, such as "{\"appId\":\"a\"}", by
                    // parsing it with the JSONObject constructor. Invalid JSON throws the
                    // JSONException this method declares.
                    obj = new JSONObject(JsonUtils.getString(subJson, "adtInitParam"));
                }
            }
            if (null != obj) {
                response.setAppId(JsonUtils.getString(obj, "appId"));
                response.setTokenId(JsonUtils.getString(obj, "tokenId"));
                response.setPubAcc(JsonUtils.getString(obj, "pubAcc"));
                response.setPubAccHint(JsonUtils.getString(obj, "pubAccHint"));
                response.setNonce(JsonUtils.getString(obj, "nonce"));
                // timeStamp is read as a long. The other signature fields are strings.
                response.setTimeStamp(JsonUtils.getLong(obj, "timeStamp"));
                response.setBargainorId(JsonUtils.getString(obj, "bargainorId"));
                response.setSigType(JsonUtils.getString(obj, "sigType"));
                response.setSig(JsonUtils.getString(obj, "sig"));
            }
        }

        return response;
    }
}
