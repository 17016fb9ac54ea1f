package com.vivo.sdkplugin.payment;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestError;

/**
 * Hears the answer to a channel list request of PayChannelManager.
 */
public interface PayChannelCallback
{
    /**
     * result is the object the request's parser produced.
     */
    void onPayChannelResultSuccess(LoadResult result);

    void onPayChannelResultFailed(RequestError error);
}
