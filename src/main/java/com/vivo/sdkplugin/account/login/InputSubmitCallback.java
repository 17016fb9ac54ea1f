/*
 * Receives the parameter map collected from the account-information input page.
 */
package com.vivo.sdkplugin.account.login;

import java.util.HashMap;

public interface InputSubmitCallback {
    void onSubmit(HashMap hashMap);
}
