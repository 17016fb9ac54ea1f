/*
 * Runs the page where a user sets a new password during account recovery. Focus, text and
 * check-box listeners are attached to the two password fields. checkCommitButton reports true to
 * the PwdChangeListener only when newPwdValid and confirmPwdValid are both set. commitNewPwd needs
 * a bound AccountInfo and both flags true. It then shows a loading dialog and posts the encoded
 * password with the verification code and request type stored through setVerifyCode.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.PasswordEncoder;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;

public final class FindSetNewPwdPresenter extends ViewPresenter {
    String accountName;
    Activity activity;
    /**
     * When true, commitNewPwd adds reqToken=1 to the request.
     */
    private boolean needToken;
    /**
     * Both validity flags start false in the constructor, so commits are refused until something
     * sets them.
     */
    boolean confirmPwdValid;
    EditText confirmPwdInput;
    Drawable errorIcon;
    LoadingDialog loadingDialog;
    View layout;
    PwdChangeListener listener;
    EditText newPwdInput;
    boolean newPwdValid;
    Drawable passIcon;
    /**
     * Sent as parameter t, and it stays 2 until setVerifyCode replaces it.
     */
    private int requestType;
    private CheckBox showPasswordCheck;
    AccountInfo userInfo;
    /**
     * Sent as parameter code, and it is null if setVerifyCode was never called.
     */
    private String verifyCode;

    public final void setListener(PwdChangeListener pwdChangeListener) {
        this.listener = pwdChangeListener;
    }

    public final void setVerifyCode(String str, int i) {
        this.verifyCode = str;
        this.requestType = i;
    }

    public final void setNeedToken(boolean z) {
        this.needToken = z;
    }

    // Tells the listener whether both password fields are currently valid
    static void checkCommitButton(FindSetNewPwdPresenter findSetNewPwdPresenter) {
        // With no listener set, the state is only logged and the result is not kept for later.
        if (findSetNewPwdPresenter.listener != null) {
            if (findSetNewPwdPresenter.newPwdValid && findSetNewPwdPresenter.confirmPwdValid) {
                findSetNewPwdPresenter.listener.onPwdMatchChanged(true);
            } else {
                findSetNewPwdPresenter.listener.onPwdMatchChanged(false);
            }
        } else {
            Logger.info("FindSetNewPwdPresenter", "checkCommitBtn(), mOnViewChangeListener is null ");
        }
    }

    @Override
    protected final void onInit(View view) {
        this.passIcon = ResourceUtils.getDrawable("vivo_account_input_pass_bg");
        // Bounds are set to the intrinsic size because setError draws the icon using its existing
        // bounds.
        this.passIcon.setBounds(0, 0, this.passIcon.getIntrinsicWidth(), this.passIcon.getIntrinsicHeight());
        this.errorIcon = ResourceUtils.getDrawable("vivo_account_input_error_bg");
        this.errorIcon.setBounds(0, 0, this.errorIcon.getIntrinsicWidth(), this.errorIcon.getIntrinsicHeight());
        this.layout = ResourceUtils.findView("vivo_find_set_pwd_total_layout", view);
        this.newPwdInput = (EditText) findView("vivo_find_new_pwd_input");
        this.confirmPwdInput = (EditText) findView("vivo_find_confirm_pwd_input");
        EditText editText = this.newPwdInput;
        // Both fields start masked, and the check box listener changes how they are shown.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText = this.confirmPwdInput;
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.showPasswordCheck = (CheckBox) findView("vivo_find_switch_pwd");
        this.newPwdInput.setOnFocusChangeListener(new PasswordFocusValidator(this));
        this.newPwdInput.addTextChangedListener(new NewPwdWatcher(this));
        this.confirmPwdInput.setOnFocusChangeListener(new ConfirmPwdFocusListener(this));
        this.confirmPwdInput.addTextChangedListener(new ConfirmPwdWatcher(this));
        this.showPasswordCheck.setOnCheckedChangeListener(new PwdVisibilityListener(this));
    }

    @Override
    protected final void onBind2(Object obj) {
        // The bound object must be an AccountInfo; commitNewPwd does nothing while it is null.
        this.userInfo = (AccountInfo) obj;
        StringBuilder toStringBuilder = new StringBuilder("onBind, userInfo = ");
        toStringBuilder.append(this.userInfo);
        Logger.info("FindSetNewPwdPresenter", toStringBuilder.toString());
    }

    public final void showView() {
        // Both fields are cleared on show and on hide, so each visit starts with empty inputs.
        this.layout.setVisibility(View.VISIBLE);
        this.newPwdInput.setText("");
        this.confirmPwdInput.setText("");
    }

    public final void hideView() {
        this.layout.setVisibility(View.GONE);
        this.newPwdInput.setText("");
        this.confirmPwdInput.setText("");
    }

    public FindSetNewPwdPresenter(Activity activity, String accountName, View view) {
        super(view);
        this.newPwdValid = false;
        this.confirmPwdValid = false;
        this.requestType = 2;
        this.activity = activity;
        this.accountName = accountName;
    }

    void dismissLoading() {
        if (this.loadingDialog != null && !this.activity.isFinishing()) {
            this.loadingDialog.dismiss();
        }
    }

    public final void commitNewPwd() {
        if (this.userInfo == null) {
            Logger.debug("FindSetNewPwdPresenter", "commitNewPwd, mUserInfo is null..... ");
        } else if (!this.newPwdValid || !this.confirmPwdValid) {
            StringBuilder stringBuilder = new StringBuilder("commitNewPwd,mNewPwdPass: ");
            stringBuilder.append(this.newPwdValid);
            stringBuilder.append(" mConfirmPwdPass:");
            stringBuilder.append(this.confirmPwdValid);
            Logger.debug("FindSetNewPwdPresenter", stringBuilder.toString());
        } else {
            // Only the new-password field is sent, trimmed and then encoded, and the confirm field
            // is never sent.
            String trim = this.newPwdInput.getEditableText().toString().trim();
            // A new dialog is created on each commit and stored so dismissLoading can close it.
            this.loadingDialog = new LoadingDialog(this.activity);
            this.loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
            this.loadingDialog.show();
            HashMap hashMap = new HashMap();
            hashMap.put("uuid", this.userInfo.getUuid());
            hashMap.put("e", "1");
            hashMap.put("newPwd", PasswordEncoder.encode(trim));
            hashMap.put("code", this.verifyCode);
            // The type is sent as its decimal string, so the default 2 becomes "2".
            hashMap.put("t", String.valueOf(this.requestType));
            if (this.needToken) {
                hashMap.put("reqToken", "1");
            }
            UrlBuilder.addCommonParams(this.activity, this.accountName, hashMap);
            // Both the reply parser and the result callback receive this presenter.
            RequestManager.addRequest(this.activity, Constants.URL_FIND_SET_NEW_PWD, hashMap, new ChangePwdCallback(this), new ChangePwdRequest(this, this.activity));
        }
    }
}
