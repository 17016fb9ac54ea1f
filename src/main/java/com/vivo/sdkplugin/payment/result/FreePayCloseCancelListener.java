/*
 * Holds the SwitchClickListener that opened the dialog and reaches through it to the page's
 * signCheckBox. It records the click, checks the box again and then closes the dialog.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Cancel in the close confirmation: the switch had already been turned off by the tap, so it is
 * set back on.
 */
@Instrumented
final class FreePayCloseCancelListener implements View.OnClickListener {
    final CommonDialog dialog;

    final SwitchClickListener switchClick;

    FreePayCloseCancelListener(SwitchClickListener switchClick, CommonDialog commonDialog) {
        this.switchClick = switchClick;
        this.dialog = commonDialog;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, FreePayCloseCancelListener.class);
        // The box is checked again before the dismiss, so it is already on when the dialog
        // disappears.
        this.switchClick.page.signCheckBox.setChecked(true);
        this.dialog.dismiss();
    }
}
