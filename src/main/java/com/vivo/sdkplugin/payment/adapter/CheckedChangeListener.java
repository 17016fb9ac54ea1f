package com.vivo.sdkplugin.payment.adapter;

import android.widget.CompoundButton;

import com.vivo.sdkplugin.payment.model.ChannelInfo;

/**
 * Keeps the password-free choice of a channel row on the channel and on the adapter.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ChannelAdapter adapter;
    final ChannelInfo channel;

    CheckedChangeListener(ChannelAdapter adapter, ChannelInfo channel) {
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Both the row's channel and the adapter-wide flag are written, so the adapter holds
        // whatever the last toggled row chose.
        channel.setFreePayChecked(checked);
        adapter.checked = checked;
    }
}
