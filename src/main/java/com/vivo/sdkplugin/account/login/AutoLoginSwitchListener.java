/*
 * Reacts to the switch and back actions of the auto-login dialog. Each action marks the presenter
 * as switched, closes the dialog and finishes the activity.
 */
package com.vivo.sdkplugin.account.login;

import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.ui.AutoLoginDialogListener;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.HashMap;

/**
 * 自动登录界面切换关闭回调
 * 
 */
final class AutoLoginSwitchListener implements AutoLoginDialogListener {
    final AutoLoginPresenter presenter;

    /**
     * 构造方法
     * 
     * @param presenter
     */
    AutoLoginSwitchListener(AutoLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.sdkplugin.account.ui.AutoLoginDialogListener#onSwitchClicked()
     */
    @Override
    public void onSwitchClicked() {
        Logger.d("AutoLoginPresenter", "switch clicked, auto.");
        presenter.autoLoginSwitched = true;
        presenter.dismissDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        // lastAccount must be non-null here, because its open id goes both to the launched page 9
        // and to tracking.
        params.put("openId", presenter.lastAccount.getOpenId());
        PageLauncher.launch(presenter.activity, 9, presenter.packageName, params);
        TrackApi.addAccountTrackEvent(presenter.context, "008",
                presenter.lastAccount.getOpenId(), presenter.packageName, presenter.lastAccount.getMainOpenId());
        presenter.activity.finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.vivo.sdkplugin.account.ui.AutoLoginDialogListener#onBackClicked()
     */
    @Override
    public void onBackClicked() {
        Logger.d("AutoLoginPresenter", "back from auto.");
        presenter.autoLoginSwitched = true;
        presenter.dismissDialog();
        // Going back also logs out the caller's package before finishing, which the switch path
        // does not do.
        AccountManager.getInstance().logout(presenter.packageName);
        presenter.activity.finish();
    }
}
