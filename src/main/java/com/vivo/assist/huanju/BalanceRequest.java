/*
 * Turns a balance response JSON into an HjDetailInfo by reusing its generic fields: enabled marks
 * success, summary carries the coin balance, rating carries the ticket balance and visible carries
 * the withhold status.
 */
package com.vivo.assist.huanju;

import android.content.Context;

import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

public final class BalanceRequest extends ResponseParser {

    public BalanceRequest(Context context) {
        super(context);
    }

    @Override
    protected LoadResult parseEntity(JSONObject object) {
        HjDetailInfo result = new HjDetailInfo();

        int respCode = JsonUtils.getInt(object, "respCode");
        String respMsg = JsonUtils.getString(object, "respMsg");

        // Any code other than 200 marks the result disabled and stores respMsg in the packageName
        // field, leaving the balance fields at their defaults.
        if (respCode != 200) {
            result.setEnabled(false);
            result.setPackageName(respMsg);
        } else {
            result.setEnabled(true);

            String balance = JsonUtils.getString(object, "vcoinBalance");
            // The balance string goes through yuanToFen and back through fenToYuan before it is
            // stored.
            result.setSummary(PaymentUtils.fenToYuan(PaymentUtils.yuanToFen(balance)));

            result.setRating(JsonUtils.getFloat(object, "userTicketBalance"));

            result.setVisible(JsonUtils.getInt(object, "withholdStatus") == 1);
        }

        return result;
    }

    @Override
    protected boolean isForceSuccess() {
        return true;
    }

}
