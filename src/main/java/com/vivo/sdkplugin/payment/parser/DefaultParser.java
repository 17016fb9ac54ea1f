/*
 * Base parser for payment responses. It builds a GameNoticeResponse from respCode and respMsg.
 * Only when respCode is "200" does it also read the order number, the recharge order data and one
 * extra-info string. Every other parser in this package except DealRecordParser subclasses it and
 * overrides parseEntity with its own field mapping.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认解析器
 *
 */
public class DefaultParser extends ResponseParser {

    public DefaultParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) throws JSONException {
        GameNoticeResponse response = new GameNoticeResponse();

        String respCode = JsonUtils.getString(subJson, "respCode");
        response.setRespCode(respCode);
        response.setRespMsg(JsonUtils.getString(subJson, "respMsg"));

        // For any code other than "200", the response carries only respCode and respMsg.
        if (respCode.equals("200")) {
            // vivoOrder takes precedence. orderAmount is read only when the number comes from
            // orderNumber, so a response with both keys keeps no order amount.
            if (subJson.has("vivoOrder")) {
                response.setOrderNumber(JsonUtils.getString(subJson, "vivoOrder"));
            } else if (subJson.has("orderNumber")) {
                response.setOrderNumber(JsonUtils.getString(subJson, "orderNumber"));
                response.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
            }

            response.setRechargeOrderNumber(JsonUtils.getString(subJson, "rechargeOrderNumber"));
            response.setRechargeOrderAmount(JsonUtils.getString(subJson, "rechargeOrderAmount"));

            // needInfo wins over adtInitParam. If needInfo is present but empty, extra info stays
            // unset and adtInitParam is not consulted even when it exists.
            if (subJson.has("needInfo")) {
                String needInfo = JsonUtils.getString(subJson, "needInfo");
                if (!TextUtils.isEmpty(needInfo)) {
                    response.setExtraInfo(needInfo);
                }
            } else if (subJson.has("adtInitParam")) {
                String adtInitParam = JsonUtils.getString(subJson, "adtInitParam");
                if (!TextUtils.isEmpty(adtInitParam)) {
                    response.setExtraInfo(adtInitParam);
                }
            }
        }

        return response;
    }

}
