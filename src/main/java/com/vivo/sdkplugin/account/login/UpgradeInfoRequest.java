/*
 * Parses the upgrade check response into a new AccountInfo that holds only the remind and force
 * upgrade flags. UpgradeRequestCallback treats a value of 1 as set; other values leave the flag
 * off.
 */
package com.vivo.sdkplugin.account.login;

import android.content.Context;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.JsonUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.ResponseParser;

import org.json.JSONObject;

/**
 * account upgrade info
 */
final class UpgradeInfoRequest extends ResponseParser {
    /**
     * Hold presenter reference
     */
    final AutoLoginPresenter presenter;

    /**
     * default constructor
     *
     * @param presenter the presenter
     * @param context the context
     */
    UpgradeInfoRequest(final AutoLoginPresenter presenter, final Context context) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected final LoadResult parseEntity(final JSONObject json) {
        final LoadResult parseEntity = new LoadResult();
        final AccountInfo accountInfo = new AccountInfo();
        // Both values are read as ints and stored as they are; for example 0 and 1 become remind
        // off and force on in the callback.
        final int isRemindUpgrade = JsonUtils.getInt(json, "isRemindUpgrade");
        final int isForceUpgrade = JsonUtils.getInt(json, "isForceUpgrade");

        accountInfo.setRemindUpgrade(isRemindUpgrade);
        accountInfo.setForceUpgrade(isForceUpgrade);
        parseEntity.setData(accountInfo);
        return parseEntity;
    }
}
