/*
 * Immutable event object carrying one isLogin flag set at construction.
 */
package com.tortemex.fread.commonlib.model;

public class LoginInOutEvent {

    private boolean isLogin;

    public LoginInOutEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
