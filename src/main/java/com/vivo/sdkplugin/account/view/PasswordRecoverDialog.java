package com.vivo.sdkplugin.account.view;

import android.app.Activity;
import android.view.View;

import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.CommonDialog;

/**
 * Offers the ways the account can be recovered. choice adds up the ways it has: 1 its phone, 2 an
 * e-mail, 4 security questions; the phone way is left out while the phone cannot be used for it.
 * An appeal is always offered.
 */
public final class PasswordRecoverDialog extends CommonDialog {
    private final int choice;
    private final boolean phoneDisabled;
    private PasswordRecoverListener listener;

    public PasswordRecoverDialog(Activity activity, int choice, boolean phoneDisabled) {
        super(activity);
        this.choice = choice;
        this.phoneDisabled = phoneDisabled;
        setTitle(ResourceUtils.getString("vivo_find_way_title"));
    }

    /**
     * The content and buttons are built here rather than in the constructor. The listener must not
     * be null, since the clicks call it without a check.
     */
    public void setRecoverListener(PasswordRecoverListener recoverListener) {
        this.listener = recoverListener;
        View content = setContentLayout("vivo_find_way_layout");
        // choice is a bit mask. For example, choice 6 (2 + 4) shows e-mail and questions but not
        // phone.
        bind(content, "vivo_find_by_phone", (choice & 1) != 0 && !phoneDisabled, 1);
        bind(content, "vivo_find_by_email", (choice & 2) != 0, 2);
        bind(content, "vivo_find_by_question", (choice & 4) != 0, 4);
        // Way 0 falls through to the last branch, so the appeal calls onSkip.
        bind(content, "vivo_find_by_appeal", true, 0);
    }

    private void bind(View content, String id, boolean offered, final int way) {
        View button = ResourceUtils.findView(id, content);
        button.setVisibility(offered ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the listener runs.
                dismiss();
                if (way == 1) {
                    listener.onGiveUp();
                } else if (way == 2) {
                    listener.onSendEmail();
                } else if (way == 4) {
                    listener.onRecover();
                } else {
                    listener.onSkip();
                }
            }
        });
    }
}
