/*
 * On confirm it closes the dialog and builds query parameters from PaymentUtils, adding the
 * order's uid and the app id. It signs them with the order's yid and queues an entity request to
 * PAY_PARAM_URL, which ParamRequest parses and the page's dataCallback receives. A tracking event
 * then records the confirmation.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;

/**
 * Confirm button of the pay dialog: requests fresh pay parameters, then records which dialog was
 * confirmed.
 */
@Instrumented
final class FreePayOfferConfirmListener
    implements android.view.View.OnClickListener
{

    FreePayOfferConfirmListener(PayResultPage result, CommonDialog commondialog, boolean flag)
    {

        activity = result;
        dialog = commondialog;
        isSecondary = flag;
    }

    @Override
    public final void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, FreePayOfferConfirmListener.class);
        // Dismisses first so the dialog is gone before the request goes out.
        dialog.dismiss();
        // The base parameters come from PaymentUtils for the page's activity and package;
        // payChannel "1" and signFrom "3" are fixed strings.
        HashMap hashmap = PaymentUtils.buildQueryParams(activity.activity, activity.packageName);
        hashmap.put("uid", activity.payOrder.getUid());
        hashmap.put("token", activity.payOrder.getClientPkgName());
        hashmap.put("payChannel", "1");
        hashmap.put("appId", SdkManager.getAppId(activity.activity, activity.packageName));
        hashmap.put("signFrom", "3");
        // The signature is computed over every parameter put so far, so "yid" must be added last
        // and no field may follow it.
        hashmap.put("yid", SignUtils.signParams(hashmap, activity.payOrder.getYid()));
        // The request is only queued here; the page's dataCallback, not this listener, handles the
        // reply.
        RequestManager.addEntityRequest(activity.activity, 1, Constants.PAY_PARAM_URL, hashmap, activity.dataCallback, new ParamRequest(this, activity.activity));
        Activity hostActivity;
        String eventId;
        String pkgName;
        // isSecondary only picks the tracking event code, "095" or "093"; the request is the same
        // either way.
        if(isSecondary)
        {
            hostActivity = activity.activity;
            eventId = "095";
            pkgName = activity.packageName;
        } else
        {
            hostActivity = activity.activity;
            eventId = "093";
            pkgName = activity.packageName;
        }
        // The event carries "--" as its second value, together with the order's uid.
        TrackApi.addTrackEvent(hostActivity, eventId, "--", pkgName, activity.payOrder.getUid(), 1);
    }

    /**
     * This is the page despite the field name; its own activity field is the Android activity used
     * for the request and for tracking.
     */
    final PayResultPage activity;
    final CommonDialog dialog;
    final boolean isSecondary;
}
