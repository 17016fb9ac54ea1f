/*
 * Handles the OK button of the "close auto-pay" confirmation dialog. It builds the same signed
 * parameter map as the status query, adds unsignFrom, and posts it to the unsign URL.
 * UnsignListener then reacts to the outcome and UnsignCallback parses the response.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;

@Instrumented
final class ConfirmClickListener implements View.OnClickListener {

    final SwitchClickListener switchClick;

    final CommonDialog dialog;

    ConfirmClickListener(SwitchClickListener switchClick, CommonDialog commonDialog) {
        this.switchClick = switchClick;
        dialog = commonDialog;

    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, ConfirmClickListener.class);
        // The page is reached through the switch listener that built this dialog.
        FreePaySettingsPage page23 = this.switchClick.page;
        HashMap params = PaymentUtils.buildQueryParams(page23.activity, page23.packageName);

        params.put("uid", page23.getUid());
        params.put("token", page23.getToken());
        params.put("payChannel", "1");
        params.put("appId", page23.getAppId());
        params.put("unsignFrom", page23.fromFlag);
        // The signature is computed before "yid" is put, so the yid value is not among the signed
        // entries.
        String signParams = SignUtils.signParams(params, page23.getYidToken());
        params.put("yid", signParams);
        // UnsignListener dismisses this loading dialog on both success and failure.
        page23.showLoadingDialog();
        RequestManager.addEntityRequest(page23.activity, 1,
                Constants.FREE_PAY_UNSIGN_URL, params, page23.unsignListener,
                new UnsignCallback(page23, page23.activity));
        // The confirmation dialog closes right after the request is queued, without waiting for
        // the reply.
        dialog.dismiss();
    }

}
