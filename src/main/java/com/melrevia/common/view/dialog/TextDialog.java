/*
 * Two-button message dialog with a title, scrolling content and a close view, all looked up in
 * onCreate. Each constructor calls show(), which runs onCreate, so the views exist once
 * construction finishes and the setters take effect at once. Button setters accept either a string
 * or a string resource id. setCloseListener also makes the close view visible. useAltLayout
 * chooses BaseDialog.initBottomWindow instead of initDialog.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class TextDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private View closeView;
    /**
     * Read only in onCreate, so it must be set before show() is called.
     */
    private boolean useAltLayout = false;

    public TextDialog(Context context) {
        super(context);
        this.show();
    }


    public TextDialog(Context context, boolean useAlt) {
        super(context);
        // Assigned before show() because show() runs onCreate, which reads this flag to pick the
        // window setup.
        this.useAltLayout = useAlt;
        this.show();
    }

    public void setLeftButton(int resourceId, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(resourceId);
            leftButton.setOnClickListener(listener);
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        if (closeView != null) {
            // The close view becomes visible only once a listener is supplied.
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(listener);
        }
    }

    public void setTitle(String title) {

        // Depends on onCreate having found titleView, which the constructor's show() guarantees.
        titleView.setText(title);
    }

    /**
     * The title view shows a string resource too, rather than the window title of Dialog.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setLeftButton(String left, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(left);
            leftButton.setOnClickListener(listener);
        }
    }

    public void setRightButton(int resourceId, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(resourceId);
            rightButton.setOnClickListener(listener);
        }
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setRightButton(String right, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(right);
            rightButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_dialog_textview_layout);

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Long content scrolls within its TextView rather than growing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        rightButton = (Button) findViewById(R.id.dialog_tv_layout_btn_right);
        closeView = findViewById(R.id.dialog_textview_close);
        setCanceledOnTouchOutside(true);
        // When true, set through the two-argument constructor, the bottom-window setup is used;
        // otherwise the standard dialog setup runs.
        if (useAltLayout)
        super.initBottomWindow(savedInstanceState);
        else
        super.initDialog(savedInstanceState);
    }

}
