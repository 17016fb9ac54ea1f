/*
 * Watches the password field and shows its delete icon only while the field holds text; the other
 * two callbacks do nothing.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.Editable;
import android.text.TextWatcher;

final class VisibilityWatcher
    implements TextWatcher
{

    VisibilityWatcher(CardRechargePresenter cardrechargepresenter)
    {
        presenter = cardrechargepresenter;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // An empty field gets View.GONE (8) and any other length View.VISIBLE (0); clearing
        // through the icon also passes through here.
        if(s.length() == 0)
            presenter.pwdDelete.setVisibility(8);
        else
            presenter.pwdDelete.setVisibility(0);
    }

    final CardRechargePresenter presenter;
}
