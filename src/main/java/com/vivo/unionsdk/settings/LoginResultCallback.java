/*
 * Receives the result of the menu-config request for one client package. When the loaded result is
 * a MenuResult, its JSON is stored in AccountConfig under that package and the result is handed to
 * AssistManager. Other result types cause no action, and so do failures.
 */
package com.vivo.unionsdk.settings;

import android.text.TextUtils;

import com.vivo.assist.AssistManager;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.config.MenuResult;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class LoginResultCallback implements RequestCallback {
    final String pkgName;
    final UnionSettings settings;

    LoginResultCallback(UnionSettings settings, String pkgName) {
        this.settings = settings;
        this.pkgName = pkgName;
    }

    @Override
    public final void onFailure(RequestError requestError) {
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        if (loadResult instanceof MenuResult) {
            MenuResult menuResult = (MenuResult) loadResult;
            String json = menuResult.getJson();
            // Null or empty JSON is not saved, but the result is still passed to AssistManager
            // below.
            if (!TextUtils.isEmpty(json)) {
                AccountConfig.getInstance(this.settings.context).saveMenuJson(this.pkgName, json);
            }
            AssistManager.getInstance(this.settings.context).handleMenuResult(this.pkgName, menuResult);
        }
    }
}
