/*
 * Shows or hides the sub account tips layout found in onInit. show uses VISIBLE and hide uses
 * GONE, so hidden tips take no layout space.
 */
package com.vivo.sdkplugin.account.login;

import android.view.View;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.Logger;

public final class SubAccountTipsPresenter extends ViewPresenter {
    /**
     * view for tips
     */
    private View tipsView;

    public SubAccountTipsPresenter(final View layout) {
        super(layout);
    }

    @Override
    protected final void onInit(final View rootView) {
        tipsView = findView("vivo_sub_account_tips_layout");
    }

    @Override
    protected final void onBind2(final Object object) {
        // The bound value is only checked: null logs an error and nothing else is bound.
        if ((Integer) object == null) {
            Logger.error("SubAccTipsPresenter", "onBind(), integer is null ....");
        }
    }

    /**
     * display tips
     */
    public final void show() {
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * dismiss tips
     */
    public final void hide() {
        tipsView.setVisibility(View.GONE);
    }
}
