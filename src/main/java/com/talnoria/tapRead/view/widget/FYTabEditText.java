package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text fields of the story writer (a line, the title, the intro).
 */
public class FYTabEditText extends AppCompatEditText {

    public FYTabEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
