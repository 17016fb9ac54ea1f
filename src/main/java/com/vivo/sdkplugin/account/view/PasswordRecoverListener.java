package com.vivo.sdkplugin.account.view;

/**
 * Told how the owner wants the account back: by a code sent to its phone (onGiveUp), by its
 * security questions (onRecover), by e-mail (onSendEmail), or by an appeal (onSkip).
 */
public interface PasswordRecoverListener {
    /**
     * Each method is called from a button click on the main thread, after the dialog is dismissed.
     */
    void onGiveUp();

    void onSkip();

    void onRecover();

    void onSendEmail();
}
