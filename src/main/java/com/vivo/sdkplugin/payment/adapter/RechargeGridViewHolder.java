package com.vivo.sdkplugin.payment.adapter;

import android.widget.TextView;

/**
 * The amount cell of a recharge grid.
 */
final class RechargeGridViewHolder {
    TextView textView;
}
