/*
 * Relays the outcome of the pay-channel request to whichever PayChannelCallback its
 * PayChannelManager holds, then clears that field, so a callback is told at most once.
 */
package com.vivo.sdkplugin.payment;

import com.vivo.sdkplugin.payment.model.PayChannelResult;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class PayChannelDataCallback implements RequestCallback {
    final PayChannelManager owner;

    PayChannelDataCallback(PayChannelManager paychannelmanager)
    {
        owner = paychannelmanager;
    }

    @Override
    public final void onFailure(RequestError requestError)
    {
        Logger.info("PayChannelManager", "onDataLoadFailed, prepare to call onPayChannelResultFailed");
        // A null callback means the outcome was already delivered or none was set, and this
        // outcome is dropped.
        if (owner.callback != null)
        {
            owner.callback.onPayChannelResultFailed(requestError);
            owner.callback = null;
        }
    }

    @Override
    public final void onSuccess(LoadResult loadResult)
    {
        // A result of any other type is ignored and leaves the callback set.
        if (!(loadResult instanceof PayChannelResult))
        {
            return;
        }
        else
        {
            Logger.info("PayChannelManager", "onDataLoadSuccessed, prepare to call onPayChannelResultSuccess");
            if (owner.callback != null)
            {
                owner.callback.onPayChannelResultSuccess(loadResult);
                owner.callback = null;
            }
            return;
        }
    }
}
