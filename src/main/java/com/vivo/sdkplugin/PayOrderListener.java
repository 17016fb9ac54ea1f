/*
 * On click, builds a signed store-order request and sends it to Constants.STORE_ORDER_URL through
 * RequestManager, with activity.requestCallback and a PayOrderParser handling the reply. It
 * differs from PayGoodsOrderListener in its keys (storeId and storeOrder instead of cpId and
 * cpOrderNumber), in having no extInfo, and in its amount.
 */
package com.vivo.sdkplugin;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.request.RequestManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@Instrumented
final class PayOrderListener implements View.OnClickListener {
    final TestActivity activity;

    PayOrderListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayOrderListener.class);
        Map<String, String> params = new HashMap<>();
        params.put("notifyUrl",
                "http://203.0.113.10:8051/vcoin/notifyStubAction");
        params.put("orderAmount", "0.01");
        params.put("orderDesc",
                "新年特惠 adidas 阿迪达斯走珠 香体止汗走珠 多种香型可选");
        params.put("orderTitle", "魅力香水_2");
        // Fourteen digits in the order year, month, day, hour, minute and second, taken from the
        // device clock at the moment of the click.
        params.put("orderTime",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        params.put("storeId", "YOUR_CP_ID");
        params.put("appId", "YOUR_APP_ID");
        // A new 32-character hex order id on each click: the 36-character UUID with its 4 dashes
        // removed.
        params.put("storeOrder", UUID.randomUUID().toString().replaceAll("-", ""));
        params.put("version", "1.0");
        // Signing happens before signature and signMethod are added, so those two keys stay
        // outside the signed values.
        params.put("signature", SignUtils.signParams(params, "YOUR_APP_KEY"));
        params.put("signMethod", "MD5");
        RequestManager.addEntityRequest(activity, 1, Constants.STORE_ORDER_URL, params, activity.requestCallback,
                new PayOrderParser(this, activity));
    }
}
