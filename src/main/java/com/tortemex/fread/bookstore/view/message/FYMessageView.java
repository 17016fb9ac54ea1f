/*
 * Inflates the message layout into itself and exposes its text view and inner container. It starts
 * at full width and zero height, so MessageAnimator can grow it to the visible size.
 */
package com.tortemex.fread.bookstore.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;

/**
 * @des 通用提示消息组件
 */

public class FYMessageView extends LinearLayout {

    private TextView messageView;
    private LinearLayout messageParent;

    public FYMessageView(Context context) {
        super(context);
        // Zero height keeps the view hidden until an expand animation raises it, and the width
        // fills the host.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_message_layout, this);
        bindViews();
        setLayoutParams(params);
    }

    private void bindViews() {
        // Must run after inflation, since both views come from the inflated layout.
        messageView = (TextView) findViewById(R.id.message);
        messageParent = (LinearLayout) findViewById(R.id.message_parent);
    }

    public TextView getTextView() {
        return messageView;
    }

    public LinearLayout getViewParent() {
        return messageParent;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
