/*
 * Turns a transaction-record response into a list of PaymentDetails, one per element of the
 * "transaction" array, and wraps the list in a LoadResult. It extends ResponseParser directly
 * instead of DefaultParser, so respCode is not examined. It returns true from the isForceSuccess
 * hook.
 */
package com.vivo.sdkplugin.payment.parser;

import android.content.Context;

import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.vivo.sdkplugin.payment.PaymentDetails;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录响应解析器
 *
 */
@Instrumented
public final class DealRecordParser extends ResponseParser {

    public DealRecordParser(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject subObj) throws JSONException {
        Logger.debug("VivoDealRecordListParser",
                "parseData(),subjson: " + JSONObjectInstrumentation.toString(subObj));

        List<PaymentDetails> list = new ArrayList<PaymentDetails>();
        JSONArray array = JsonUtils.getJSONArray(subObj, "transaction");
        // A missing or empty array produces an empty list rather than an exception.
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                PaymentDetails details = new PaymentDetails();
                JSONObject obj = array.getJSONObject(i);

                details.setAccount(JsonUtils.getString(obj, "account"));
                details.setAmount(JsonUtils.getString(obj, "amount"));
                details.setDesc(JsonUtils.getString(obj, "desc"));
                details.setOrderNum(JsonUtils.getString(obj, "orderNum"));
                details.setTime(JsonUtils.getString(obj, "time"));

                // ticketAmount is read only for type 1. For other types it keeps the
                // PaymentDetails default.
                int type = JsonUtils.getInt(obj, "type");
                details.setType(type);
                if (1 == type) {
                    details.setTicketAmount(JsonUtils.getString(obj, "ticketAmount"));
                }
                // The "discount" field is stored as the extra value for every type.
                details.setExtra(JsonUtils.getString(obj, "discount"));
                list.add(details);
            }
        }

        LoadResult result = new LoadResult();
        result.setData(list);
        // An empty list marks the result as coming from cache. For example, "transaction": []
        // returns an empty list with fromCache set to true, while one record leaves the flag
        // untouched.
        if (list.size() <= 0) {
            result.setFromCache(true);
        }
        return result;
    }

    @Override
    protected boolean isForceSuccess() {
        return true;
    }

}
