/*
 * One-button message dialog on BaseDialog. The constructor calls show(), which runs onCreate on
 * first display, so the title, content and button views are found before the constructor returns
 * and the setters work right away.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrevia.common.R;

public class SingleButtonDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private Button leftButton;

    public SingleButtonDialog(Context context) {
        super(context);
        // show() triggers onCreate, which assigns the view fields the setters use.
        this.show();
    }


    public void setTitle(String title) {

        // Relies on titleView having been found in onCreate, which the constructor's show() has
        // already run.
        titleView.setText(title);
    }

    public void setLeftButton(String left, View.OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setText(left);
            leftButton.setOnClickListener(listener);
        }
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.le_hd_single_button_dialog_textview_layout);

        titleView = (TextView) findViewById(R.id.dialog_tv_title);
        contentView = (TextView) findViewById(R.id.dialog_tv_content);
        // Long content scrolls inside the TextView instead of enlarging the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftButton = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
    }

}
