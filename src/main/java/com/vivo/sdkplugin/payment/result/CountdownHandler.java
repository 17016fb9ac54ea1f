/*
 * Handler that, on every message it receives, lowers the page's countdownSeconds by one and shows
 * the new value on the page's first button through a formatted resource string.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.Handler;
import android.os.Message;

import com.vivo.unionsdk.ResourceUtils;

final class CountdownHandler extends Handler
{
    CountdownHandler(PayResultPage result)
    {

        activity = result;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // The pre-decrement happens before formatting, so the button shows the count after this
        // tick: 5 seconds becomes 4, and 4 is shown. The message's contents are never read.
        activity.firstButton.setText(ResourceUtils.getFormattedString("vivo_payment_result_detecting_time", Integer.valueOf(--activity.countdownSeconds)));
    }

    final PayResultPage activity;
}
