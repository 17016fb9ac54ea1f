package com.vivo.unionsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vivo.sdkplugin.account.ui.AutoLoginDialogListener;
import com.vivo.unionsdk.ResourceUtils;

/**
 * A progress dialog with a message. While an account signs in it can also offer to switch to
 * another account; a listener then hears that choice and the back key.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;
    private final View switchView;
    private AutoLoginDialogListener listener;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = ResourceUtils.inflate("vivo_loading_dialog_layout", null);
        setContentView(root);
        messageView = (TextView) ResourceUtils.findView("vivo_loading_text", root);
        switchView = ResourceUtils.findView("vivo_loading_switch", root);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before setListener are dropped.
                if (listener != null) {
                    listener.onSwitchClicked();
                }
            }
        });
        // Installs the wrapper below, so the back key reaches the listener even when no caller
        // sets a key listener.
        setOnKeyListener(null);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Shows (View.VISIBLE) or hides the switch-account choice.
     */
    public void setViewVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    public void setListener(AutoLoginDialogListener listener) {
        this.listener = listener;
    }

    /**
     * A key listener of the caller's takes the keys; else the back key goes to the listener.
     */
    @Override
    public void setOnKeyListener(final DialogInterface.OnKeyListener keyListener) {
        super.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A caller's listener replaces the back handling entirely, including
                // onBackClicked.
                if (keyListener != null) {
                    return keyListener.onKey(dialog, keyCode, event);
                }
                // Consuming the key-up stops the dialog's own back handling, so the dialog is not
                // cancelled. Without a listener, back works as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onBackClicked();
                    return true;
                }
                return false;
            }
        });
    }
}
