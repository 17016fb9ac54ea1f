/*
 * Parses a deduction-info response into a DeductInfo. Amounts, balance and recharge order fields
 * are read only when respCode is "200" or "203". Other codes leave only respCode set, and respMsg
 * is never read. Like DealRecordParser, it returns true from isForceSuccess.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONObject;

/**
 * 扣费信息响应解析器
 *
 */
public final class PayInfoParser extends DefaultParser {

    public PayInfoParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        DeductInfo result = new DeductInfo();
        result.setRespCode(JsonUtils.getString(subJson, "respCode"));
        String respCode = JsonUtils.getString(subJson, "respCode");
        if (respCode.equals("200") || respCode.equals("203")) {
            result.setDeductAmount(JsonUtils.getString(subJson, "deductAmount"));
            result.setTicketAmount(JsonUtils.getString(subJson, "ticketAmount"));
            // Balance is read from the key "blance", spelled that way, as PayChannelParser also
            // does.
            result.setBalance(JsonUtils.getString(subJson, "blance"));
            result.setRechargeOrderAmount(JsonUtils.getString(subJson, "rechargeOrderAmount"));
            result.setRechargeOrderNumber(JsonUtils.getString(subJson, "rechargeOrderNumber"));

            // needAmount, orderAmount, isCzk, czkBalance and discount are optional. Absent keys
            // keep the DeductInfo defaults.
            if (subJson.has("needAmount")) {
                result.setNeedAmount(JsonUtils.getString(subJson, "needAmount"));
            }
            if (subJson.has("orderAmount")) {
                result.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
            }

            if (subJson.has("isCzk")) {
                result.setCzk(JsonUtils.getBoolean(subJson, "isCzk"));
            }

            if (subJson.has("czkBalance")) {
                result.setCzkBalance(JsonUtils.getString(subJson, "czkBalance"));
            }
            if (subJson.has("discount")) {
                result.setDiscount(JsonUtils.getLong(subJson, "discount"));
            }
        }
        // Logged for every response code, including codes for which no amounts were read.
        Logger.debug("PayParser", "parseData, rechargeAmount  = " + result.getRechargeAmount() + " needAmount = "
                + result.getNeedAmount());
        return result;
    }

    @Override
    protected boolean isForceSuccess() {
        return true;
    }

}
