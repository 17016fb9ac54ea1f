/*
 * Drives the verification-code step of password recovery. It shows the masked account, asks the
 * server to send a code, follows a shared countdown that locks the send button, and submits the
 * typed code. Each request goes through RequestManager with a callback/parser pair
 * (SendCodeCallback/SendCodeRequest or VerifyCodeCallback/VerifyCodeRequest), and those classes
 * read this presenter's package-visible fields. If SMS permission is held at construction, an
 * SmsObserver fills the code input from the newest inbox message. onBind2 must supply userInfo
 * before requestCode or verifyCode do anything, and release detaches the countdown listener and
 * the observer.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.util.AccountValidator;
import com.vivo.sdkplugin.account.util.CountdownListener;
import com.vivo.sdkplugin.account.util.CountdownTickerB;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;

public final class FindVerifyCodePresenter extends ViewPresenter implements CountdownListener {
    private View layout;
    Activity activity;
    EditText codeInput;
    public FindVerifyCodeView verifyView;
    /**
     * Set only by onBind2, and only with a non-null value. While it is null, requestCode and
     * verifyCode return without doing anything.
     */
    AccountInfo userInfo;
    private String appId;
    private Button getCodeButton;
    private TextView phoneTip;
    /**
     * Created only when SMS permission is held at construction; otherwise it stays null.
     */
    private SmsObserver smsObserver;
    /**
     * Replaced on each showLoading call. The callbacks dismiss whichever dialog is held here when
     * the response arrives.
     */
    LoadingDialog loadingDialog;

    public FindVerifyCodePresenter(Activity act, String appId, View v) {
        super(v);
        this.activity = act;
        this.appId = appId;
        if(AppUtils.hasSmsPermission(this.activity)) {
            this.smsObserver = new SmsObserver(this, this.activity, new Handler());
            this.activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, this.smsObserver);
        }
    }

    private void showLoading() {
        this.loadingDialog = new LoadingDialog(activity);
        this.loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
        this.loadingDialog.show();
    }

    @Override
    public void onCountdown(int leftSecond) {
        // At zero or below, the typed code is cleared and the button is re-enabled. Otherwise the
        // wait text has its "*" replaced by the seconds left (45 gives the text with 45 in place
        // of "*") and the button stays disabled.
        if(leftSecond <= 0) {
            codeInput.setText("");
            this.getCodeButton.setText(ResourceUtils.getString("vivo_get_verify_code"));
            this.getCodeButton.setEnabled(true);
        } else {
            this.getCodeButton.setText(ResourceUtils.getString("vivo_get_verify_code_wait").replace("*", String.valueOf(leftSecond)));
            this.getCodeButton.setEnabled(false);
        }

    }

    @Override
    protected void onInit(View view) {
        this.layout = ResourceUtils.findView("vivo_find_verify_total_layout", view);
        this.codeInput = (EditText)this.findView("phone_num_verify_input");
        this.getCodeButton = (Button)this.findView("get_verify_code");
        this.phoneTip = (TextView)this.findView("phone_num_tip");
        // PhoneInputWatcher enables the next step only when verifyView is set and the text passes
        // isValidVerifyCode.
        this.codeInput.addTextChangedListener(new PhoneInputWatcher(this));
        this.getCodeButton.setOnClickListener(new GetCodeClickListener(this));
    }

    public void verifyCode() {
        Logger.debug("FindVerifyCodePresenter", "validateVerifyCode(), userINfo: " + this.userInfo);
        if(this.userInfo != null) {
            // The trimmed code is both checked and sent, and the same value goes to
            // VerifyCodeCallback, which passes it to verifyView on success.
            final String code = codeInput.getEditableText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // Validation failures only show a toast; no dialog is opened and no request is
                // sent.
                Toast.makeText(super.context, ResourceUtils.getString("vivo_register_verify_code_null"), 0).show();
            } else if (!AccountValidator.isValidVerifyCode(code)) {
                Toast.makeText(super.context, ResourceUtils.getString("vivo_register_verify_code_error"), 0).show();
            } else {
                this.showLoading();
                HashMap<String, String> param = new HashMap();
                param.put("account", this.userInfo.getAccount());
                param.put("uuid", this.userInfo.getUuid());
                param.put("code", code);
                // Common parameters are added into the same map after the account, uuid and code
                // entries.
                UrlBuilder.addCommonParams(this.activity, this.appId, param);
                // VerifyCodeCallback dismisses the loading dialog shown above on both success and
                // failure.
                RequestManager.addRequest(super.context, Constants.URL_FIND_PWD_VERIFY_CODE, param, new VerifyCodeCallback(this, code), new VerifyCodeRequest(this, super.context));
            }
        }
    }

    @Override
    protected void onBind2(Object obj) {
        AccountInfo info = (AccountInfo)obj;
        // A null bind keeps any earlier userInfo and leaves the tip text unchanged.
        if(info != null) {
            this.userInfo = info;
            if(!TextUtils.isEmpty(info.getAccount())) {
                // Masks the account as first 3 + "****" + chars 7–10. For example, "13812345678"
                // becomes "138****5678". Any non-empty account shorter than 11 characters is shown
                // as it is.
                if(info.getAccount().length() >= 11) {
                    this.phoneTip.setText(info.getAccount().substring(0, 3) + "****" + info.getAccount().substring(7, 11));
                } else {
                    this.phoneTip.setText(info.getAccount());
                }
            }
        }

    }

    public void requestCode() {
        if(this.userInfo != null) {
            // While a countdown from an earlier send is still running, no new request goes out.
            // The presenter only subscribes, so its button shows the remaining time.
            if(CountdownTickerB.isRunning()) {
                CountdownTickerB.addListener(this);
            } else {
                this.showLoading();
                HashMap<String, String> param = new HashMap();
                param.put("account", this.userInfo.getAccount());
                param.put("uuid", this.userInfo.getUuid());
                UrlBuilder.addCommonParams(this.activity, this.appId, param);
                // SendCodeCallback subscribes this presenter to the countdown only on success, so
                // a failed send leaves the button as it was.
                RequestManager.addRequest(super.context, Constants.URL_FIND_PWD_SEND_CODE, param, new SendCodeCallback(this), new SendCodeRequest(this, this.activity));
            }
        }
    }

    public void show2() {
        this.layout.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding clears the typed code and unsubscribes from the countdown. A later requestCode
     * resubscribes if the countdown is still running.
     */
    public void hide() {
        this.layout.setVisibility(View.GONE);
        this.codeInput.setText("");
        CountdownTickerB.removeListener(this);
    }

    public void release() {
        CountdownTickerB.removeListener(this);
        // Unregisters only when SMS permission is held at this call, mirroring the check made in
        // the constructor.
        if(AppUtils.hasSmsPermission(super.context)) {
            this.activity.getContentResolver().unregisterContentObserver(this.smsObserver);
        }

    }
}
