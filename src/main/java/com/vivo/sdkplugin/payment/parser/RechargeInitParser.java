/*
 * Parses a recharge initialization response into a PayResult. It reads respCode, respMsg, the
 * order fields and the recharge order fields whatever the code is. It then unpacks the nested
 * "adtInitParam" object into an error code, an error message and the init parameter string, which
 * is stored as the result data.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.PayResult;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONObject;

/**
 * 充值初始化参数解析器
 */
public final class RechargeInitParser extends DefaultParser {
    /** 初始化参数存放键值* */
    private String initParamKey = "initParam";
    /**
     * Together with initParamKey, these name the keys looked up inside adtInitParam. None of them
     * is reassigned.
     */
    private String errorCodeKey = "errorCode";
    private String errorMsgKey = "errorMsg";

    public RechargeInitParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subJson) {
        PayResult result = new PayResult();
        result.setRespCode(JsonUtils.getString(subJson, "respCode"));
        result.setRespMsg(JsonUtils.getString(subJson, "respMsg"));

        // vivoOrder takes precedence. orderAmount is read only when the number comes from
        // orderNumber.
        if (subJson.has("vivoOrder")) {
            result.setOrderNumber(JsonUtils.getString(subJson, "vivoOrder"));
        } else if (subJson.has("orderNumber")) {
            result.setOrderNumber(JsonUtils.getString(subJson, "orderNumber"));
            result.setOrderAmount(JsonUtils.getString(subJson, "orderAmount"));
        }

        result.setRechargeOrderNumber(JsonUtils.getString(subJson, "rechargeOrderNumber"));
        result.setRechargeOrderAmount(JsonUtils.getString(subJson, "rechargeOrderAmount"));

        if (subJson.has("adtInitParam")) {
            // adtInitParam is read only as a JSON object here. SignInfoParser also falls back to
            // parsing a string form.
            JSONObject obj = JsonUtils.getJSONObject(subJson, "adtInitParam");
            result.setErrorCode(JsonUtils.getInt(obj, errorCodeKey));
            result.setErrorMsg(JsonUtils.getString(obj, errorMsgKey));
            result.setData(JsonUtils.getString(obj, initParamKey));
        }

        return result;
    }
}
