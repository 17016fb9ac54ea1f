/*
 * Handles a tap on a payment channel row by making that row the only selected item in the
 * adapter's list.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.model.ChannelInfo;

@Instrumented
final class ChannelItemClickListener implements View.OnClickListener {
    final int position;
    final ChannelAdapter adapter;
    ChannelItemClickListener(ChannelAdapter adapter, int index) {
        super();
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ChannelItemClickListener.class);
        // Example with three items and position 1: item 1 becomes selected, items 0 and 2 are
        // cleared, and selected becomes 1.
        adapter.selected = position;
        ChannelInfo channelInfo = (ChannelInfo) adapter.items.get(position);
        channelInfo.setSelected(true);
        int count = adapter.items.size();
        for (int i = 0; i < count; i++) {
            if (i != position) {
                channelInfo = (ChannelInfo) adapter.items.get(i);
                channelInfo.setSelected(false);
            }
        }
        // Redrawing reruns getView for the visible rows, so each presenter shows the new
        // selection.
        adapter.notifyDataSetChanged();
    }
}
