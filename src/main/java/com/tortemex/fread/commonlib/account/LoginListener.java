/*
 * Extends the result callback with two login outcomes: a verification request and a failure
 * message.
 */
package com.tortemex.fread.commonlib.account;

import com.melrevia.common.callback.ResultCallback;

public interface LoginListener extends ResultCallback {
    void onVerifyRequired(String message);

    void onFailureMessage(String descStr);
}
