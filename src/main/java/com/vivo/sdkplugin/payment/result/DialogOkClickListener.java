/*
 * Closes a result dialog built by showFreePayDialog when its OK button is tapped, after logging
 * the click.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class DialogOkClickListener implements View.OnClickListener {
    /**
     * The page is stored, but onClick does not read it.
     */
    final FreePaySettingsPage page;
    final CommonDialog dialog;

    DialogOkClickListener(FreePaySettingsPage freePaySettingsPage, CommonDialog commonDialog) {
        page = freePaySettingsPage;
        dialog = commonDialog;
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, DialogOkClickListener.class);
        // Only the dialog closes; the page and its sign state stay as they are.
        dialog.dismiss();
    }


}
