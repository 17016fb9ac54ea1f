/*
 * Draws the user-range part of a ticket's first limit line as underlined text in a resource color.
 * Its own onClick does nothing; taps on that line go to the TicketLimitClickListener that
 * TicketViewHolder sets on the same TextView.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.vivo.unionsdk.ResourceUtils;

final class LimitInfoSpan extends ClickableSpan {
  LimitInfoSpan(TicketViewHolder holder) {
    this.ticketHolder = holder;
  }

  @Override
  public final void updateDrawState(TextPaint ds) {
    ds.setColor(ResourceUtils.getColor("vivo_my_ticket_limit_info_color"));
    ds.setUnderlineText(true);
  }

  @Override
  public final void onClick(View widget) {
  }

  final TicketViewHolder ticketHolder;
}
