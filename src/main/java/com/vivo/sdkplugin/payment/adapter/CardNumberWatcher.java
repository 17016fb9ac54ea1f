/*
 * Formats the card-number field as it is typed, in groups of four digits separated by spaces, and
 * shows the delete icon only while the field has text. beforeTextChanged and onTextChanged capture
 * the old space count and the new text into str and set fix. afterTextChanged then rebuilds the
 * spacing, writes the text back and moves the cursor past any spaces it added.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

final class CardNumberWatcher
    implements TextWatcher
{

    CardNumberWatcher(CardRechargePresenter cardrechargepresenter)
    {
        presenter = cardrechargepresenter;
        lastLength = 0;
        currentLength = 0;
        fix = false;
        index = 0;
        str = new StringBuffer();
        space = 0;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // setText below calls this watcher again. The nested onTextChanged still sees fix as true,
        // so it sets fix to false, and the nested afterTextChanged returns without reformatting.
        if(fix)
        {
            // regroup the card number into blocks of four separated by spaces
            index = presenter.numberInput.getSelectionEnd();
            for(int i = 0; i < str.length();)
                if(str.charAt(i) == ' ')
                    str.deleteCharAt(i);
                else
                    i++;

            int inserted = 0;
            // Spaces go in as the loop runs, so the later groups also land after four digits. For
            // example, "123456789" becomes "1234 56789" and then "1234 5678 9".
            for(int pos = 0; pos < str.length(); pos++)
                if(pos == 4 || pos == 9 || pos == 14 || pos == 19)
                {
                    str.insert(pos, ' ');
                    inserted++;
                }

            // Typing the fifth digit of "1234" leaves the cursor at 5. One space is added where
            // none existed, so the cursor moves to 6, the end of "1234 5". Removing spaces never
            // moves the cursor back.
            if(inserted > space)
                index = index + (inserted - space);
            ch = new char[str.length()];
            str.getChars(0, str.length(), ch, 0);
            String text = str.toString();
            // The cursor is clamped to the new text so setSelection gets a valid offset.
            if(index > text.length())
                index = text.length();
            else
            if(index < 0)
                index = 0;
            presenter.numberInput.setText(text);
            Editable content = presenter.numberInput.getText();
            try
            {
                Selection.setSelection(content, index);
            }
            catch(Exception exception) {
                exception.printStackTrace();
            }
            fix = false;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Counts the spaces present before the edit; afterTextChanged compares this with the
        // spaces it inserts.
        lastLength = s.length();
        if(str.length() > 0)
            str.delete(0, str.length());
        space = 0;
        for(int i = 0; i < s.length(); i++)
            if(s.charAt(i) == ' ')
                space++;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        currentLength = s.length();
        // View.GONE (8) hides the delete icon for an empty field; View.VISIBLE (0) shows it
        // otherwise.
        if(currentLength == 0)
            presenter.numberDelete.setVisibility(8);
        else
            presenter.numberDelete.setVisibility(0);
        str.append(s.toString());
        // Reformatting is armed only when the length changed and is at least 4, and never while a
        // reformat is already running. A same-length replacement or a short entry leaves fix
        // false.
        if(currentLength != lastLength && currentLength > 3 && !fix)
            fix = true;
        else
            fix = false;
    }

    final CardRechargePresenter presenter;
    int lastLength;
    int currentLength;
    boolean fix;
    int index;
    StringBuffer str;
    int space;
    char ch[];
}
