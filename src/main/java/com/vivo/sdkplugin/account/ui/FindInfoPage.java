package com.vivo.sdkplugin.account.ui;

import android.app.Activity;

import com.vivo.sdkplugin.account.login.FindInfoCommitPresenter;
import com.vivo.sdkplugin.account.login.FindInfoInputPresenter;
import com.vivo.sdkplugin.account.login.InputSubmitCallback;
import com.vivo.unionsdk.ui.BasePage;

import java.util.HashMap;
import java.util.Map;

/**
 * The appeal for an account that has no way to be recovered (page 8, with its "account" and
 * "uuid"): what the owner knows of its games and payments, then how to reach the owner.
 */
public final class FindInfoPage extends BasePage implements InputSubmitCallback {
    private FindInfoInputPresenter inputPresenter;
    private FindInfoCommitPresenter commitPresenter;

    public FindInfoPage(Activity activity, Map params) {
        super(activity, params);
    }

    @Override
    protected void onCreate() {
        setContentLayout("vivo_find_info_layout");
        inputPresenter = new FindInfoInputPresenter(findViewByName("vivo_find_info_input_view"));
        // Both parts start bound to null; on submit the commit part is bound again with the
        // details.
        inputPresenter.bind(null);
        inputPresenter.setCallback(this);
        commitPresenter = new FindInfoCommitPresenter(activity, packageName, findViewByName("vivo_find_info_commit_view"));
        commitPresenter.bind(null);
        // Only the input part shows at first.
        commitPresenter.hideView();
        inputPresenter.showView();
    }

    @Override
    public void onSubmit(HashMap details) {
        // The page's own uuid and account are added to what was typed and replace any values under
        // those keys.
        details.put("uuid", params.get("uuid"));
        details.put("account", params.get("account"));
        commitPresenter.bind(details);
        inputPresenter.hideView();
        commitPresenter.showView();
    }
}
