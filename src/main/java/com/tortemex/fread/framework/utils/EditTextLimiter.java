/*
 * Caps the length of an EditText and optionally mirrors the count into a counter view. attach
 * stores the target, counter, limit and message, then registers the shared TextWatcher; detach
 * unregisters it. The watcher reads those stored fields, so attach must run before any edit
 * reaches it.
 */
package com.tortemex.fread.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.util.ToastUtils;

public class EditTextLimiter {

    private EditText editText;
    private TextView counterView;
    private int maxLength;
    private String errorMessage;

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence text;
        private int selectionSt;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the sequence seen before the edit; afterTextChanged compares its length with
            // maxLength.
            text = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionSt = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (counterView != null) {
                // Shows the current length over the limit, e.g. "12/20".
                counterView.setText(s.length() + "/" + maxLength);
            }
            if (text.length() > maxLength) {
                if (!NumberUtils.isBlank(errorMessage)) {
                    ToastUtils.showTextToast(errorMessage);
                }
                // Removes from one character before the selection start up to the selection end.
                // With a collapsed caret, that is the single character just before it. setText
                // then fires this watcher again, so the length check runs once more.
                s.delete(selectionSt - 1, selectionEnd);
                int tempSelection = selectionSt;
                editText.setText(s);
                editText.setSelection(tempSelection);
            }
        }
    };

    public void detach() {
        if (editText != null && textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    public void attach(EditText editText, TextView counterView, int maxLength, String errorMessage) {
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
        this.errorMessage = errorMessage;
        if (editText != null && textWatcher != null) {
            editText.addTextChangedListener(textWatcher);
        }
    }
}
