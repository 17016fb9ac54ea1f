/*
 * Receives the pay-channel list request sent by SinglePaymentActivity and switches that page
 * between its loading, retry and content layouts. On failure it shows the retry layout with the
 * server's message or a fallback string. On success it stores the full channel list on the page
 * and in PayChannelManager, then binds only the first two entries to the page's channel list view.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;

import com.vivo.sdkplugin.payment.PayChannelManager;
import com.vivo.sdkplugin.payment.adapter.ChannelAdapter;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

import java.util.ArrayList;

final class ChannelLoadListener implements RequestCallback {
    final SinglePaymentActivity activity;
    ChannelLoadListener(SinglePaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        // 0 is View.VISIBLE and 8 is View.GONE; the retry layout is also the view whose click
        // resends the request.
        this.activity.retryLayout.setVisibility(0);
        this.activity.loadingLayout.setVisibility(8);

        String msg = requestError.getServerMessage();
        // An empty or missing server message falls back to the generic loading-failed string.
        if (TextUtils.isEmpty(msg)) {
            msg = ResourceUtils.getString("vivo_pay_loading_failed");
        }
        this.activity.errorText.setText(msg);
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        this.activity.loadingLayout.setVisibility(8);
        this.activity.retryLayout.setVisibility(8);
        this.activity.orderLayout.setVisibility(0);
        this.activity.channelLayout.setVisibility(0);
        // Submit is disabled when the page is built and enabled only here, after channelItems and
        // the adapter exist for onClick to read.
        this.activity.submitButton.setEnabled(true);

        // The full list is kept because submit and more-channel clicks index it with the adapter's
        // selected position; the first two positions match in both lists.
        this.activity.channelItems = ((ArrayList) loadResult.getData());

        PayChannelManager.getInstance().setSinglePayChannels(this.activity.packageName, this.activity.channelItems);

        // Only the first two channels are shown on this page
        ArrayList usefulChannelList = new ArrayList();
        // With one channel only that one is shown; with none the adapter gets an empty list.
        int channelCount = this.activity.channelItems.size();
        if (channelCount > 0) {
            usefulChannelList.add(this.activity.channelItems.get(0));
        }
        if (channelCount >= 2) {
            usefulChannelList.add(this.activity.channelItems.get(1));
        }
        this.activity.channelAdapter = new ChannelAdapter(usefulChannelList, 0);
        this.activity.channelList.setAdapter(this.activity.channelAdapter);
    }
}
