/*
 * Confirms the payment password typed into a dialog of OnlinePaymentPage. An empty entry only
 * shows a toast. Otherwise the encoded password, the order's uid and the flag "e" are written into
 * the page's params map, which is then posted to the password-verify URL. LoadingCallback and
 * JsonResultRequest both receive this listener and handle the response.
 */
package com.vivo.sdkplugin.payment.result;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.PasswordEncoder;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;

@Instrumented
final class PasswordConfirmListener implements View.OnClickListener {
    final OnlinePaymentPage activity;
    final EditText pwdInput;
    final TextView hintText;
    final CommonDialog confirmDialog;
    PasswordConfirmListener(OnlinePaymentPage activity, EditText pwdInput, TextView hintText, CommonDialog confirmDialog) {
        this.activity = activity;
        this.pwdInput = pwdInput;
        this.hintText = hintText;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public final void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, PasswordConfirmListener.class);
        String pwd = this.pwdInput.getText().toString();
        // Nothing is sent and the dialog stays open, so the user can type again.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this.activity.activity, ResourceUtils.getString("vivo_pay_action_pwd_title"), Toast.LENGTH_SHORT).show();

            return;
        }
        // These puts overwrite earlier values under the same keys, so a second attempt replaces
        // the previous password.
        this.activity.params.put("pwd", PasswordEncoder.encode(pwd));
        this.activity.params.put("openid", this.activity.payOrder.getUid());
        this.activity.params.put("e", "1");

        // The params map is cast to HashMap because the request API takes that type.
        RequestManager.addEntityRequest(this.activity.activity, 1, Constants.URL_VERIFY_PASSWORD, (HashMap) this.activity.params, new LoadingCallback(this), new JsonResultRequest(this, this.activity.activity));
    }
}
