/*
 * An EditText that hides its characters by installing the shared PasswordTransformationMethod when
 * it is inflated.
 */
package com.tortemex.fread.blockchain.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框: the typed text is shown as dots.
 */
@SuppressLint("AppCompatCustomView")
public class PasswordEditText extends EditText {
    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any transformation given by the layout's attributes.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
