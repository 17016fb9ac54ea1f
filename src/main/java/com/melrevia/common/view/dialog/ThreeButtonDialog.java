/*
 * Message dialog with left, center and right buttons, a title, scrolling content and a close view,
 * all found in onCreate. The constructor calls show(), which runs onCreate, so the setters work as
 * soon as the object exists. Each button setter applies its text and click listener only when that
 * button was found.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class ThreeButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private Button centerButton;
    private View closeView;
    private boolean useAltLayout = false;

    public ThreeButtonDialog(Context context) {
        super(context);
        // show() runs onCreate here, so the view fields are assigned before any setter is called.
        this.show();
    }


    public void setTitle(String title) {

        // Relies on titleView from onCreate, which the constructor's show() has run.
        titleView.setText(title);
    }

    public void setCenterButton(String center, View.OnClickListener listener) {
        if (centerButton != null) {
            centerButton.setText(center);
            centerButton.setOnClickListener(listener);
        }
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setLeftButton(String left, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(left);
            leftButton.setOnClickListener(listener);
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
        setContentView(R.layout.le_hd_dialog_three_textview_layout);

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Long content scrolls inside the TextView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        rightButton = (Button) findViewById(R.id.dialog_tv_layout_btn_right);
        // setCenterButton acts on the view found under this id.
        centerButton = (Button) findViewById(R.id.dialog_tv_layout_center_right);
        closeView = findViewById(R.id.dialog_textview_close);
        setCanceledOnTouchOutside(true);
        // The bottom-window setup is chosen only when useAltLayout is true; otherwise initDialog
        // runs.
        if (useAltLayout)
            super.initBottomWindow(savedInstanceState);
        else
            super.initDialog(savedInstanceState);
    }

}
