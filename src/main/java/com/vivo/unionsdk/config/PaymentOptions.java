/*
 * Result holder for two payment options: showMenu, which defaults to true, and forceLogin, which
 * defaults to false, each read and written through plain accessors with no further logic.
 */
package com.vivo.unionsdk.config;

import com.vivo.unionsdk.request.LoadResult;

public final class PaymentOptions extends LoadResult
{
    private boolean showMenu;
    private boolean forceLogin;

    public PaymentOptions()
    {
        showMenu = true;
        forceLogin = false;
    }

    public final void setShowMenu(boolean _showMenu)
    {
        showMenu = _showMenu;
    }

    public final void setForceLogin(boolean _forceLogin)
    {
        forceLogin = _forceLogin;
    }

    public final boolean isShowMenu()
    {
        return showMenu;
    }

    public final boolean isForceLogin()
    {
        return forceLogin;
    }
}
