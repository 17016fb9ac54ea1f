/*
 * On click, builds a signed goods-order request and submits it to Constants.CP_ORDER_URL through
 * RequestManager. The response goes to activity.requestCallback and is parsed by a
 * PayGoodsOrderParser. Each click makes a fresh parameter map with a new timestamp and a new
 * random order number, so repeated clicks create separate orders. PayOrderListener follows the
 * same steps but uses store keys and the store URL.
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
final class PayGoodsOrderListener implements View.OnClickListener {
    final TestActivity activity;

    PayGoodsOrderListener(TestActivity testActivity) {
        activity = testActivity;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayGoodsOrderListener.class);
        Map<String, String> params = new HashMap<>();
        params.put("notifyUrl", "http://203.0.113.10:8051/vcoin/notifyStubAction");
        params.put("orderAmount", "3");
        params.put("orderDesc",
                "【正版】MF唱片 HIFI毒药4 毒药涅磐再造 海洛 因新4号HD天碟1CD");
        params.put("orderTitle", "MF唱片_2");
        // The order time has 14 digits: four for the year and two each for month, day, hour,
        // minute and second, all in the device's default time zone.
        params.put("orderTime",
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        params.put("cpId", "YOUR_CP_ID");
        params.put("appId", "YOUR_APP_ID");
        // A UUID string has 36 characters; removing its 4 dashes leaves a 32-character hex order
        // number.
        params.put("cpOrderNumber",
                UUID.randomUUID().toString().replaceAll("-", ""));
        params.put("version", "1.0");
        params.put("extInfo", "extInfo_test");
        // The signature covers only the keys added so far; signature and signMethod are put in
        // afterwards, so neither is part of the signed set.
        params.put(
                "signature",
                SignUtils.signParams(params, "YOUR_APP_KEY"));
        params.put("signMethod", "MD5");
        RequestManager.addEntityRequest(activity, 1,
                Constants.CP_ORDER_URL, params, activity.requestCallback,
                new PayGoodsOrderParser(this, activity));
    }
}
