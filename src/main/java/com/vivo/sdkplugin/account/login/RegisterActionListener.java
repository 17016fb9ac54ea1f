package com.vivo.sdkplugin.account.login;

/**
 * Told the account to register and its type ("phone" or "email").
 */
public interface RegisterActionListener {
    /**
     * The phone form calls this with type "phone" once the number has passed isPhoneNumber.
     */
    void onRegister(String account, String type);
}
