package com.vivo.unionsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.unionsdk.ResourceUtils;

/**
 * The SDK's dialog: a title, a message or a content layout, and up to three buttons. A button
 * runs its listener and leaves closing the dialog to it.
 */
public class CommonDialog extends Dialog {
    private final View root;

    public CommonDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        root = ResourceUtils.inflate("vivo_common_dialog_layout", null);
        setContentView(root);
    }

    private View find(String id) {
        return ResourceUtils.findView(id, root);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence). A String argument picks this one, which fills and
     * shows the layout's title view, since the window title is turned off.
     */
    public void setTitle(String title) {
        TextView titleView = (TextView) find("vivo_dialog_title");
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        TextView messageView = (TextView) find("vivo_dialog_message");
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setMessageGravity(int gravity) {
        ((TextView) find("vivo_dialog_message")).setGravity(gravity);
    }

    /**
     * Puts the layout in the dialog's content area and returns it.
     */
    public View setContentLayout(String layout) {
        ViewGroup content = (ViewGroup) find("vivo_dialog_content");
        View view = ResourceUtils.inflate(layout, content);
        content.addView(view);
        content.setVisibility(View.VISIBLE);
        return view;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton("vivo_dialog_positive", text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton("vivo_dialog_negative", text, listener);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        setButton("vivo_dialog_neutral", text, listener);
    }

    /**
     * Style 1 shares the button row between the buttons in equal widths; 0 sizes each to its text.
     */
    public void setStyle(int style) {
        // Width 0 with weight 1 splits the row evenly between the three buttons; WRAP_CONTENT with
        // weight 0 keeps each at its text size.
        for (String id : new String[]{"vivo_dialog_negative", "vivo_dialog_neutral", "vivo_dialog_positive"}) {
            find(id).setLayoutParams(new LinearLayout.LayoutParams(style == 1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, style == 1 ? 1 : 0));
        }
    }

    /**
     * Makes the button visible; buttons never set keep the visibility they have in the layout.
     */
    private void setButton(String id, String text, View.OnClickListener listener) {
        Button button = (Button) find(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
