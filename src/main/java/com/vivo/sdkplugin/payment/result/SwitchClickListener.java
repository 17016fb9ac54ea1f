/*
 * Handles taps on the sign switch. Each tap disables it for 1.5 seconds. A checked state builds
 * the signed parameter map with signFrom, posts it to the sign URL and records a track event. An
 * unchecked state instead opens a confirmation dialog, and only that dialog's OK button sends the
 * unsign request.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;

@Instrumented
final class SwitchClickListener implements View.OnClickListener {
    final FreePaySettingsPage page;

    SwitchClickListener(FreePaySettingsPage freePaySettingsPage) {
        page = freePaySettingsPage;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, SwitchClickListener.class);
        // CheckBox toggles before its click listener runs, so this is the state the user just
        // selected.
        boolean checked = page.signCheckBox.isChecked();
        Logger.debug("FreePaySettingsActivity", "onCheckedChanged, checked = " + checked);
        // SwitchEnableTask turns the switch back on after 1.5 seconds, so a rapid second tap can't
        // start another request.
        page.signCheckBox.setEnabled(false);
        (new Handler()).postDelayed(new SwitchEnableTask(this), 1500L);
        if (checked) {
            HashMap params = PaymentUtils.buildQueryParams(page.activity, page.packageName);
            params.put("uid", page.getUid());
            params.put("token", page.getToken());
            params.put("payChannel", "1");
            params.put("appId", page.getAppId());
            // signFrom carries fromFlag; this is the only key that differs from the status query
            // map.
            params.put("signFrom", page.fromFlag);
            // The signature covers the map before "yid" is added.
            String signParams = SignUtils.signParams(params, page.getYidToken());
            params.put("yid", signParams);
            page.showLoadingDialog();
            RequestManager.addEntityRequest(page.activity, 1, Constants.FREE_PAY_SIGN_URL, params,
                    page.signListener, new SignCallback(page, page.activity));
            // reportCode comes from onCreate and is null for flags other than 1, 2 and 5.
            TrackApi.addTrackEvent(page.activity, page.reportCode, "--", page.packageName, page.reportExtra, 1);
        } else {
            // Turning the switch off sends nothing yet; the switch stays unchecked while the
            // dialog is open.
            CommonDialog dialog = new CommonDialog(page.activity);
            View view1 = dialog.setContentLayout("vivo_free_pay_dialog_layout");
            ImageView imageView = (ImageView) view1.findViewById(ResourceUtils.getIdentifier("vivo_free_pay_icon", "id"));
            TextView textView = (TextView) view1.findViewById(ResourceUtils.getIdentifier("vivo_free_pay_text", "id"));
            imageView.setImageDrawable(ResourceUtils.getDrawable("vivo_free_pay_dialog_ensure"));
            textView.setText(ResourceUtils.getString("vivo_free_pay_dialog_close_text"));
            dialog.setStyle(1);
            dialog.setNegativeButton(ResourceUtils.getString("vivo_free_pay_dialog_cancel"),new FreePayCloseCancelListener(this, dialog));
            // ConfirmClickListener sends the unsign request and dismisses this dialog.
            dialog.setPositiveButton(ResourceUtils.getString("vivo_free_pay_dialog_ok"), new ConfirmClickListener(this, dialog));
            dialog.show();
        }
    }
}
