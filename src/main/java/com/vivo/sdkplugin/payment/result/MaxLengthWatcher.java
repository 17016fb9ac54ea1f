/*
 * Text watcher that keeps the page's name field at no more than 20 characters by trimming it after
 * each change.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.Editable;
import android.text.TextWatcher;

final class MaxLengthWatcher
    implements TextWatcher
{
    MaxLengthWatcher(RealNameAuthPage result)
    {

        page = result;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Cuts the name back to 20 characters
        if(editable.length() > 20)
        {
            String s = editable.subSequence(0, 20).toString();
            // Setting the text fires this watcher again, but the trimmed text is exactly 20
            // characters and fails the length check, so it stops after one more call.
            page.nameEdit.setText(s);
            // Places the cursor after the last kept character, at index 20.
            page.nameEdit.setSelection(s.length());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final RealNameAuthPage page;
}
