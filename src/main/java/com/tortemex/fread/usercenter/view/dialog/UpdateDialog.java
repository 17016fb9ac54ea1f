/*
 * Shows an update prompt dialog with a title, scrollable content text, a progress bar and two
 * buttons. The constructor calls show(), which runs onCreate and binds the views, so the setters
 * can be used as soon as the constructor returns. Before the views are bound, setConfirmButton,
 * setCancelListener and setContentText do nothing, and setTitleText has no such check.
 */
package com.tortemex.fread.usercenter.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.usercenter.R;

/**
 * 更新弹窗
 **/

public class UpdateDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private ProgressBar progressBar;

    private TextView confirmView;

    private Button cancelButton;

    /**
     * Because show() is called here, a caller receives the dialog already on screen with its views
     * bound by onCreate.
     */
    public UpdateDialog(Context context) {
        super(context);

        show();
    }

    public void setConfirmButton(int resId, View.OnClickListener onClickListener) {
        if (confirmView != null) {
            confirmView.setText(resId);
            confirmView.setOnClickListener(onClickListener);
        }
    }

    public void setTitleText(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setCancelListener(String content, View.OnClickListener onClickListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    public void setContentText(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * Empty override, so a title passed as a resource id is not displayed; setTitleText is the way
     * to show a title.
     */
    @Override
    public void setTitle(int titleId) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_update_layout);

        contentView = findViewById(R.id.dialog_update_layout_tv_content);
        titleView = findViewById(R.id.dialog_update_layout_tv_title);
        // Long content scrolls inside the text view instead of making the dialog grow.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        progressBar = findViewById(R.id.dialog_update_layout_pb);

        confirmView = findViewById(R.id.dialog_update_layout_btn_1);
        cancelButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);

        // The parent onCreate runs only after the layout is set and every view field is bound.
        super.onCreate(savedInstanceState);

    }
}
