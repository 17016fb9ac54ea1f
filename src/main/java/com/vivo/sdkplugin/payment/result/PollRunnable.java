/*
 * Runnable that drives one detection round for the payment result page. It posts a message to the
 * page's handler once a second while countdownSeconds is positive and countingDown is set.
 * Afterwards, if stepIndex is below 5 and detection is still on, it restarts the countdown and
 * sends another result query with the page's pay callback.
 */
package com.vivo.sdkplugin.payment.result;

import android.os.Message;

import com.vivo.sdkplugin.payment.parser.PayInfoParser;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.RequestManager;

import java.util.HashMap;

final class PollRunnable
    implements Runnable
{
    PollRunnable(PayResultPage result)
    {

        activity = result;
    }

    @Override
    public final void run()
    {
        // Ticks the countdown once per second, then queries the result again while still detecting
        do
        {
            // Both values are read from the page on each pass, so clearing countingDown elsewhere
            // ends the loop within about one second.
            if(activity.countdownSeconds <= 0 || !activity.countingDown)
                break;
            Message message = new Message();
            message.what = 0;
            // The handler does the decrement, so these messages are what bring countdownSeconds
            // down to zero and end the loop.
            activity.handler.sendMessage(message);
            try
            {
                Thread.sleep(1000L);
            }
            catch(InterruptedException interruptedexception)
            {
                // Restores the interrupt flag and keeps looping; an interrupt alone does not stop
                // the countdown.
                Thread.currentThread().interrupt();
            }
        } while(true);
        Logger.debug("PayResultActivity", (new StringBuilder("mRunnable.run, mRetryTime = ")).append(activity.stepIndex).append(" mIsDetect = ").append(activity.countingDown).toString());
        if(activity.stepIndex < 5 && activity.countingDown)
        {
            activity.startCountdown();
            RequestManager.addEntityRequest(activity.activity, 1, activity.detectUrl, (HashMap)activity.params, activity.payCallback, new PayInfoParser(activity.activity));
        }
    }

    final PayResultPage activity;
}
