/*
 * Connects the history dropdown to the form's presenter by writing its currentAccount field and
 * calling its helpers, so it shares that presenter's state with the other handlers in this
 * package.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.view.HisAccountActionListener;

/**
 * A picked history account fills the form; a deleted one is forgotten.
 */
final class HisAccountPopupHandler implements HisAccountActionListener {
    final DefaultLoginPresenter presenter;

    HisAccountPopupHandler(DefaultLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAccountSelected(AccountInfo account) {
        presenter.currentAccount = account;
        presenter.fillAccountInput(account.getLoginName(), account.getPassword());
    }

    @Override
    public void onAccountDeleted(AccountInfo account) {
        // Removal is keyed by the presenter's appId, and refreshHisAccounts runs after it, so any
        // refresh sees the account already gone.
        AccountManager.getInstance().removeAccount(account, presenter.appId);
        presenter.refreshHisAccounts();
    }
}
