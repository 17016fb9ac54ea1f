/*
 * Checks the real-name form and posts it to the real-name service. The trimmed name must not be
 * empty and the ID number must pass a format check; a failed check shows a toast and sends
 * nothing. On success both values are stored on the page, a loading dialog is shown, and the
 * request goes out with RealNameAuthCallback taking the reply and StatusParser reading it.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.request.ResponseParser;
import com.vivo.unionsdk.ui.LoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the real name and ID card number for the account that the page was opened for (its
 * "openid" parameter, else the package's signed-in account).
 */
final class SubmitClickListener implements View.OnClickListener {
    final RealNameAuthPage owner;

    SubmitClickListener(RealNameAuthPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String name = owner.nameEdit.getText().toString().trim();
        String idCard = owner.idEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(owner.activity, ResourceUtils.getString("vivo_user_info_name_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 15 digits, or 17 digits followed by a digit or an X in either case. For example,
        // 12345678901234567X passes and a 16-digit number fails.
        if (!idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$")) {
            Toast.makeText(owner.activity, ResourceUtils.getString("vivo_user_info_id_wrong"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored on the page only after both checks pass, so a rejected entry never replaces
        // values that were accepted earlier.
        owner.userName = name;
        owner.userId = idCard;
        // A new dialog is made for each submit and replaces any earlier one held in authHelper.
        owner.authHelper = new LoadingDialog(owner.activity);
        owner.authHelper.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
        owner.authHelper.show();
        HashMap params = new HashMap();
        params.put("realName", name);
        params.put("idCard", idCard);
        AccountInfo account = AccountManager.getInstance().getAccountByPkg(owner.packageName);
        Object openId = owner.params.get("openid");
        // A page parameter wins over the stored account. With neither, an empty string is sent
        // instead of null; the same rule applies to vivotoken below.
        params.put("openid", openId != null ? openId : account == null ? "" : account.getOpenId());
        Object token = owner.params.get("vivotoken");
        params.put("vivotoken", token != null ? token : account == null ? "" : account.getVivoToken());
        // The common parameters go into the same map after the form fields.
        UrlBuilder.addCommonParams(owner.activity, owner.packageName, params);
        RequestManager.addEntityRequest(owner.activity, 1, Constants.URL_REAL_NAME_AUTH, params,
                new RealNameAuthCallback(this), new StatusParser(owner.activity));
    }

    /**
     * The real-name reply needs only its status.
     */
    static final class StatusParser extends ResponseParser {
        StatusParser(Context context) {
            super(context);
        }

        @Override
        protected LoadResult parseEntity(JSONObject json) {
            // Ignores the body and returns an empty result.
            return new LoadResult();
        }
    }
}
