/*
 * Click handler for a CommonDialog button: it records the click with CrashTrail and closes the
 * dialog, with no request, tracking event or page change.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Closes the dialog and nothing more; the page reference is kept but not used here.
 */
@Instrumented
final class FreePayOfferDismissListener
    implements android.view.View.OnClickListener
{

    FreePayOfferDismissListener(PayResultPage result, CommonDialog commondialog)
    {

        activity = result;
        dialog = commondialog;
    }

    @Override
    public final void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, FreePayOfferDismissListener.class);
        // No PayResultPage state changes, so closing here leaves the order as it was.
        dialog.dismiss();
    }

    final PayResultPage activity;
    final CommonDialog dialog;
}
