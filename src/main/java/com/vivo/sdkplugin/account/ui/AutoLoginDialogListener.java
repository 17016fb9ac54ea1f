package com.vivo.sdkplugin.account.ui;

/**
 * Hears the choices of the signing-in dialog: switch to another account, or back out.
 */
public interface AutoLoginDialogListener {
    /**
     * The user chose another account instead of the one being signed in.
     */
    void onSwitchClicked();

    void onBackClicked();
}
