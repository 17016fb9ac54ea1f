/*
 * Shows the presenter's cleanSecretBtn while the field it watches has text, and hides it when the
 * field is empty.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

final class PasswordTextWatcher extends InputClearWatcher {
    PasswordTextWatcher(DefaultLoginPresenter presenter) {
        super(presenter);
    }

    @Override
    View clearButton() {
        return presenter.cleanSecretBtn;
    }
}
