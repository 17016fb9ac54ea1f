/*
 * Opens a dialog that lists a ticket's usage limits when its first limit line is tapped. The title
 * and body come from the holder's userRange and appNames, read at tap time, so they show the
 * values of the item the holder last bound. A new CommonDialog is built on the holder's activity
 * for every tap, and its delete icon closes it through TicketLimitDismissListener.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.CommonDialog;

@Instrumented
final class TicketLimitClickListener implements View.OnClickListener {

    final TicketViewHolder ticketHolder;
    TicketLimitClickListener(TicketViewHolder holder) {
        this.ticketHolder = holder;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, TicketLimitClickListener.class);

        CommonDialog limitInfoDialog = new CommonDialog(ticketHolder.activity);
        View contentView = limitInfoDialog.setContentLayout("vivo_my_ticket_limit_info_dialog_layout");
        TextView title = (TextView) contentView.findViewById(ResourceUtils.getIdentifier("vivo_my_ticket_limit_info_title", "id"));
        title.setText(ticketHolder.userRange);
        TextView content = (TextView) contentView.findViewById(ResourceUtils.getIdentifier("vivo_my_ticket_limit_info_content", "id"));
        content.setText(ticketHolder.appNames);
        // The app name text can be longer than the view, so the body is made to scroll.
        content.setMovementMethod(new ScrollingMovementMethod());
        ImageView dismiss = (ImageView) contentView.findViewById(ResourceUtils.getIdentifier("vivo_my_ticket_limit_info_delete", "id"));
        // Each dialog gets its own dismiss listener holding that dialog, so the icon closes only
        // the dialog it belongs to.
        dismiss.setOnClickListener(new TicketLimitDismissListener(this, limitInfoDialog));
        limitInfoDialog.show();
    }
}
