/*
 * Edit text that can be locked. setEtEnable sets a flag that makes onTouchEvent drop touches, and
 * it turns focus, click and enabled state off or on together.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否被编辑的EditText
 */
public class EnableEditText extends AppCompatEditText {

    public EnableEditText(Context context) {
        super(context);
    }

    public EnableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean editable = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editable) {
            return super.onTouchEvent(event);
        }
        // Skipping super means touches place no cursor and make no selection while locked, and
        // returning false passes the event back up to the parent views.
        return false;
    }

    public void setEtEnable(boolean enable) {
        this.editable=enable;
        setFocusable(enable);
        setClickable(enable);
        setEnabled(enable);
        setFocusableInTouchMode(enable);
    }
}
