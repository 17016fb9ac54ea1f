package com.melrevia.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.melrevia.common.R;

/**
 * Base of the app's dialogs: a borderless dialog whose subclass sets its content in onCreate and
 * then finishes the creation through initDialog (centred), initBottomWindow (along the bottom
 * edge) or setupWindow with the gravity of its window.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.dialog_blank);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void initDialog(Bundle savedInstanceState) {
        setupWindow(savedInstanceState, Gravity.CENTER);
    }

    protected void initBottomWindow(Bundle savedInstanceState) {
        setupWindow(savedInstanceState, Gravity.BOTTOM);
    }

    /**
     * Places the window by gravity: a window on the top or bottom edge spans the width, one on the
     * left or right edge spans the height, FILL covers the screen and CENTER wraps its content.
     */
    protected void setupWindow(Bundle savedInstanceState, int gravity) {
        // This runs Dialog.onCreate, so a subclass calls this instead of super.onCreate, not as
        // well as it.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Without a window, the theme's gravity and size stay.
        if (window == null) {
            return;
        }
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // BOTTOM | CENTER_HORIZONTAL gives full width and wrapped height. CENTER gives neither,
        // since its parts are the centre values. FILL gives both.
        boolean fullWidth = horizontal == Gravity.FILL_HORIZONTAL || vertical == Gravity.TOP || vertical == Gravity.BOTTOM;
        boolean fullHeight = vertical == Gravity.FILL_VERTICAL || horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT;
        window.setGravity(gravity);
        window.setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
