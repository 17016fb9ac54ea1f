/*
 * Receives the tips request for OnlinePaymentPage. A failure hides the tips view; a success stores
 * the returned string in tipMessage and shows it only once channels have loaded.
 */
package com.vivo.sdkplugin.payment.result;

import android.view.View;

import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class ChannelQueryCallback implements RequestCallback {

    final OnlinePaymentPage activity;

    ChannelQueryCallback(OnlinePaymentPage activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(RequestError requestError) {
        activity.activityTips.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(LoadResult loadResult) {
        activity.tipMessage = (String) loadResult.getData();

        // Before channels have loaded, the message is only kept in tipMessage.
        if (activity.channelsLoaded) {
            activity.showTips(activity.tipMessage);
        }
    }
}
