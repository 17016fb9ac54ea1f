/*
 * Routes clicks inside one history-account row to the presenter's AccountItemListener, together
 * with the row's position. The row registers this one listener on both its delete ImageView and
 * its account layout, so the clicked view's type tells them apart: true for the image, false for
 * the layout.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;

@Instrumented
final class HisAccountClickListener implements View.OnClickListener {
    final HisAccountPresenter presenter;

    HisAccountClickListener(HisAccountPresenter presenter) {
        this.presenter = presenter;
    }

    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, HisAccountClickListener.class);
        // With no listener set, the click is recorded and otherwise ignored.
        if(this.presenter.actionListener != null) {
            if(v instanceof ImageView) {
                this.presenter.actionListener.onItemClick(true, this.presenter.position);
            } else {
                this.presenter.actionListener.onItemClick(false, this.presenter.position);
            }
        }

    }
}
