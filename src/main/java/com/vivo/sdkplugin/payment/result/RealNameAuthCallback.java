/*
 * Handles the reply to a real-name information submission and reaches the page through the
 * listener's owner field. Both outcomes dismiss the owner's authHelper if it is present, show a
 * toast, put an isAuth flag into a result intent with result code 0, and finish the page. Success
 * also records the user's open id as real-name authenticated and returns the user name and id.
 */
package com.vivo.sdkplugin.payment.result;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;

final class RealNameAuthCallback implements RequestCallback {
    final SubmitClickListener activity;

    RealNameAuthCallback(SubmitClickListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(RequestError error) {
        if (!(this.activity.owner.authHelper == null || this.activity.owner.activity.isFinishing())) {
            this.activity.owner.authHelper.dismiss();
        }
        // A server-supplied message takes precedence. When it is null or empty, a generic failure
        // string from resources is shown instead. A duration of 0 equals Toast.LENGTH_SHORT.
        String errorMsg = error.getServerMessage();
        Toast mToast;
        if (TextUtils.isEmpty(errorMsg)) {
            mToast = Toast.makeText(this.activity.owner.activity, ResourceUtils.getString("vivo_pay_user_info_failed_toast"), 0);
        } else {
            mToast = Toast.makeText(this.activity.owner.activity, errorMsg, 0);
        }
        mToast.show();
        Intent intent=new Intent();
        intent.putExtra("isAuth", false);
        // Result code 0 is used for both outcomes, so the caller must read the isAuth extra to
        // tell them apart.
        this.activity.owner.activity.setResult(0, intent);
        this.activity.owner.finish();
    }

    @Override
    public final void onSuccess(LoadResult data) {
        if (!(this.activity.owner.authHelper == null || this.activity.owner.activity.isFinishing())) {
            this.activity.owner.authHelper.dismiss();
        }
        Toast.makeText(this.activity.owner.activity, ResourceUtils.getString("vivo_user_info_commit_success"), Toast.LENGTH_SHORT).show();
        String opid = null;
        // The first source for the open id is an account logged in for the owner's package.
        AccountInfo account = AccountManager.getInstance().getAccountByPkg(this.activity.owner.packageName);
        if (account != null) {
            opid = account.getOpenId();
            Logger.i("RealNameAuthActivity", "already login, opid = " + opid);
        }
        // Fall back to the open id passed in by the caller when no account is logged in
        if (TextUtils.isEmpty(opid) && "1".equals(this.activity.owner.params.get("alreadyLogin"))) {
            opid = (String) this.activity.owner.params.get("openid");
            Logger.i("RealNameAuthActivity", "not login, opid = " + opid);
        }
        // When neither source yields an open id, nothing is stored, but the result still reports
        // isAuth true.
        if (!TextUtils.isEmpty(opid)) {
            AccountConfig.getInstance(this.activity.owner.activity).setRealNameAuthed(opid, true);
        }
        Intent intent = new Intent();
        intent.putExtra("isAuth", true);
        intent.putExtra("userName", this.activity.owner.userName);
        intent.putExtra("userID", this.activity.owner.userId);
        this.activity.owner.activity.setResult(0, intent);
        this.activity.owner.finish();
    }
}
