/*
 * Turns a JSON order response into a PaymentOrderInfo. The response code and message are always
 * copied. Only a "200" response also gets its order numbers, amounts and the payment parameters,
 * read from one nested object. Other codes return an object with just the code and message set.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.PaymentOrderInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderParser extends DefaultParser
{

    @Override
    protected final LoadResult parseEntity(JSONObject jsonobject)
        throws JSONException
    {
        PaymentOrderInfo info = new PaymentOrderInfo();
        String respCode = JsonUtils.getString(jsonobject, "respCode");
        info.setRespCode(respCode);
        info.setRespMsg(JsonUtils.getString(jsonobject, "respMsg"));
        // respCode must be present; its value is compared directly.
        if(respCode.equals("200"))
        {
            // The first order-number key wins; the "orderNumber" fallback also supplies
            // orderAmount, and with neither key both stay unset.
            if(jsonobject.has("vivoOrder"))
                info.setOrderNumber(JsonUtils.getString(jsonobject, "vivoOrder"));
            else
            if(jsonobject.has("orderNumber"))
            {
                info.setOrderNumber(JsonUtils.getString(jsonobject, "orderNumber"));
                info.setOrderAmount(JsonUtils.getString(jsonobject, "orderAmount"));
            }
            info.setRechargeOrderNumber(JsonUtils.getString(jsonobject, "rechargeOrderNumber"));
            info.setRechargeOrderAmount(JsonUtils.getString(jsonobject, "rechargeOrderAmount"));
            // The payment parameters come from "needInfo" if present, otherwise from
            // "adtInitParam".
            JSONObject payParams = null;
            if(jsonobject.has("needInfo"))
                payParams = JsonUtils.getJSONObject(jsonobject, "needInfo");
            else
            if(jsonobject.has("adtInitParam"))
            {
                payParams = JsonUtils.getJSONObject(jsonobject, "adtInitParam");
                // the parameters may also arrive as a JSON string
                if(payParams == null)
                    payParams = new JSONObject(JsonUtils.getString(jsonobject, "adtInitParam"));
            }
            // Every payment field is read from the same payParams object, whichever key it came
            // from.
            info.setAppId(JsonUtils.getString(payParams, "appid"));
            info.setNonceStr(JsonUtils.getString(payParams, "noncestr"));
            info.setPartnerId(JsonUtils.getString(payParams, "partnerid"));
            info.setPrepayId(JsonUtils.getString(payParams, "prepayid"));
            info.setTimestamp(JsonUtils.getString(payParams, "timestamp"));
            info.setPackageValue(JsonUtils.getString(payParams, "package"));
            info.setSign(JsonUtils.getString(payParams, "sign"));
        }
        return info;
    }

    public OrderParser(Context context)
    {
        super(context);
    }
}
