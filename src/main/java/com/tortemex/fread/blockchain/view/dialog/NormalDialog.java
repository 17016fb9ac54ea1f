/*
 * Dialog with a title, a content text and cancel and confirm buttons, built from a layout and
 * wired in the constructor. Each button calls the matching ActionCallback method, if one is set,
 * and then dismisses. With isCancel false it becomes a single-button notice, so only onCancel can
 * fire. The text setters return this for chaining, and setCustomView swaps the content text for
 * any view at the same spot.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;
import com.tortemex.fread.framework.FrameworkApp;

public class NormalDialog extends BaseDialog {
    private LinearLayout container;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View buttonLine;
    private View customView;
    private ActionCallback callback;

    public interface ActionCallback {
        void onCancel();

        void onConfirm();
    }

    public NormalDialog(Context context, boolean isCancel) {
        super(context);
        // Touching outside dismisses without calling either callback method.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_normal_layout);
        initViews();
        // The cancel button is relabelled, and the confirm button and the line between the buttons
        // are hidden.
        if (!isCancel) {
            cancelButton.setText(
                    FrameworkApp.application.getString(R.string.fy_see_it));
            confirmButton.setVisibility(View.GONE);
            buttonLine.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.normal_parent);
        titleView = (TextView) findViewById(R.id.normal_title);
        contentView = (TextView) findViewById(R.id.normal_content);
        cancelButton = (TextView) findViewById(R.id.normal_cancel);
        confirmButton = (TextView) findViewById(R.id.normal_confirm);
        buttonLine = findViewById(R.id.normal_btn_line);


        // The callback is read at click time, so setCallback may be called after the dialog is
        // built or shown.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,NormalDialog.class);
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,NormalDialog.class);
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
    }

    public NormalDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public NormalDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * The custom view takes the content text's index in the container, keeping it between title
     * and buttons. On a second call contentView is no longer a child, so the index is -1, the new
     * view is appended last, and the earlier custom view stays.
     */
    public void setCustomView(View view) {
        customView = view;
        int i = container.indexOfChild(contentView);
        container.removeView(contentView);
        container.addView(customView, i);
    }
}
