/*
 * Opens the history account dropdown. Each click builds a new popup anchored on the divider line
 * and attaches PopupDismissListener, so closing the popup collapses the expand state. The
 * presenter then shows it.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.view.AccountDropdownPopup;

@Instrumented
final class TotalAccountClickListener implements View.OnClickListener {

    final DefaultLoginPresenter presenter;

    /**
     * default constructor
     *
     * @param guidePresenter the guidePresenter
     */
    TotalAccountClickListener(final DefaultLoginPresenter guidePresenter) {
        this.presenter = guidePresenter;
    }

    @Override
    public final void onClick(final View view) {
        CrashTrail.getInstance().onClickEventEnter(view, TotalAccountClickListener.class);
        presenter.hisAccountPopup = new AccountDropdownPopup(presenter.activity,
                presenter.loginDividerLine, presenter.popupCallback);
        // Attached before showing, so every dismissal of this popup resets the expanded flag and
        // arrow.
        presenter.hisAccountPopup.getPopupWindow().setOnDismissListener(new PopupDismissListener(this));
        presenter.showHisAccountPopup();
    }
}
