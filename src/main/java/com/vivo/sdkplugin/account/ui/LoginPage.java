/*
 * One page hosts six presenters, each bound to a sub-view of a single layout. It switches among
 * them by hiding and showing their views and gets their results through the listener interfaces it
 * implements. Recovery runs from find account through phone code or security questions to the new
 * password, and showForm then returns to the form with that account. Registration returns there
 * with the new account name. Every presenter is created in onCreate, before any listener method
 * can run.
 */
package com.vivo.sdkplugin.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vivo.sdkplugin.account.AccountCallback;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountTypeRequest;
import com.vivo.sdkplugin.account.login.AccountSelectListener;
import com.vivo.sdkplugin.account.login.AutoLoginPresenter;
import com.vivo.sdkplugin.account.login.DefaultLoginPresenter;
import com.vivo.sdkplugin.account.login.FindAccountPresenter;
import com.vivo.sdkplugin.account.login.FindSetNewPwdPresenter;
import com.vivo.sdkplugin.account.login.FindVerifyCodePresenter;
import com.vivo.sdkplugin.account.login.FindVerifyCodeView;
import com.vivo.sdkplugin.account.login.PwdChangeListener;
import com.vivo.sdkplugin.account.login.RegisterActionListener;
import com.vivo.sdkplugin.account.login.RegisterCommitPresenter;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.LoadingDialog;
import com.vivo.unionsdk.ui.PageActivity;

import java.util.Map;

/**
 * The sign-in page (page 4; page 9 to switch account). An account that the client package signed
 * in with before signs in again silently; else, or to switch, the form is shown. Its links lead to
 * the registration and to the password recovery, which share the page.
 */
public final class LoginPage extends BasePage implements AccountSelectListener,
        com.vivo.sdkplugin.account.login.AccountCallback, FindVerifyCodeView, PwdChangeListener, RegisterActionListener {
    /**
     * Only the value 4 lets onCreate try the silent login; any other value shows the form.
     */
    private final int pageId;
    private DefaultLoginPresenter formPresenter;
    private AutoLoginPresenter autoPresenter;
    private RegisterCommitPresenter registerPresenter;
    private FindAccountPresenter findPresenter;
    private FindVerifyCodePresenter verifyPresenter;
    private FindSetNewPwdPresenter newPwdPresenter;
    private View verifyNextButton;
    private View newPwdCommitButton;
    /**
     * Set by showNewPassword and read when the new password becomes valid, so showForm can put it
     * into the form.
     */
    private AccountInfo recoveringAccount;

    public LoginPage(Activity activity, Map params, int pageId) {
        super(activity, params);
        this.pageId = pageId;
    }

    /**
     * The login page that the activity shows.
     */
    public static LoginPage of(Activity activity) {
        // The cast is unchecked: the activity must be a PageActivity whose current page is a
        // LoginPage, or a ClassCastException is thrown.
        return (LoginPage) ((PageActivity) activity).getPage();
    }

    @Override
    protected void onCreate() {
        setContentLayout("vivo_login_layout");
        // The form and the silent-login presenter share this one dialog, so both show and dismiss
        // the same instance.
        LoadingDialog loginDialog = new LoadingDialog(activity);
        formPresenter = new DefaultLoginPresenter(activity, packageName, findViewByName("vivo_login_form"), loginDialog);
        // Each presenter is first bound with null; later only the verify and new-password
        // presenters are bound again, with the account being recovered.
        formPresenter.bind(null);
        autoPresenter = new AutoLoginPresenter(activity, packageName, findViewByName("vivo_auto_login_view"), this, loginDialog);
        autoPresenter.bind(null);
        registerPresenter = new RegisterCommitPresenter(activity, packageName, findViewByName("vivo_register_view"));
        registerPresenter.bind(null);
        registerPresenter.setListener(this);
        findPresenter = new FindAccountPresenter(activity, packageName, findViewByName("vivo_find_account_view"));
        findPresenter.bind(null);
        findPresenter.setResultListener(this);
        verifyPresenter = new FindVerifyCodePresenter(activity, packageName, findViewByName("vivo_find_verify_view"));
        verifyPresenter.bind(null);
        // The verify presenter reports through a field, not a setter; this page then receives
        // setNextEnabled and onCodeVerified.
        verifyPresenter.verifyView = this;
        newPwdPresenter = new FindSetNewPwdPresenter(activity, packageName, findViewByName("vivo_find_set_pwd_view"));
        newPwdPresenter.bind(null);
        newPwdPresenter.setListener(this);
        // Both buttons belong to the page layout, so their clicks are forwarded to the presenters
        // here, and the listener callbacks below set whether they are enabled.
        verifyNextButton = findViewByName("vivo_find_verify_next_btn");
        verifyNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyPresenter.verifyCode();
            }
        });
        newPwdCommitButton = findViewByName("vivo_find_set_pwd_commit_btn");
        newPwdCommitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newPwdPresenter.commitNewPwd();
            }
        });

        AccountInfo stored = AccountConfig.getInstance(activity).getUserInfo(packageName);
        // Silent login needs page 4, a stored account for this package and no visitor param equal
        // to "1". For example, page 9 with a stored account still shows the form, with a null
        // account and false as the second argument.
        if (pageId == 4 && stored != null && !"1".equals(params.get("visitor"))) {
            autoPresenter.loginWithAccount(stored, true);
        } else {
            // The second argument is true only when no account was stored for this package.
            formPresenter.login(null, stored == null);
        }
    }

    public void showRegister() {
        // The form is hidden first, so a later back press sees it invisible and returns to it
        // through showForm.
        formPresenter.getView().setVisibility(View.GONE);
        registerPresenter.updateEmailState(false);
    }

    public void showFindAccount() {
        formPresenter.getView().setVisibility(View.GONE);
        findPresenter.showLayout();
    }

    /**
     * Hides all four secondary views and opens the form with the given account, which is null
     * after a back press. The second argument to login is always false here.
     */
    private void showForm(AccountInfo account) {
        registerPresenter.hideLayout();
        findPresenter.hideLayout();
        verifyPresenter.hide();
        newPwdPresenter.hideView();
        formPresenter.login(account, false);
    }

    /**
     * The type tells the new-password presenter how the code was obtained: the callers pass 1
     * after security questions and 2 after a phone code.
     */
    private void showNewPassword(AccountInfo account, String code, int type) {
        recoveringAccount = account;
        newPwdPresenter.setVerifyCode(code, type);
        newPwdPresenter.bind(account);
        newPwdPresenter.showView();
    }

    /**
     * A silent login failed: its account goes into the form.
     */
    @Override
    public void onResult(AccountInfo account) {
        formPresenter.login(account, false);
    }

    /**
     * The owner recovers by phone: a code is sent to the account's number.
     */
    @Override
    public void onSuccess(AccountInfo account) {
        findPresenter.hideLayout();
        // The account is bound before show2, so the verify view opens for that account.
        verifyPresenter.bind(account);
        verifyPresenter.show2();
    }

    /**
     * The security questions were answered: the answer's code lets a new password be set.
     */
    @Override
    public void onSuccessWithMessage(AccountInfo account, String code) {
        findPresenter.hideLayout();
        showNewPassword(account, code, 1);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        verifyNextButton.setEnabled(enabled);
    }

    @Override
    public void onCodeVerified(AccountInfo account, String code) {
        verifyPresenter.hide();
        showNewPassword(account, code, 2);
    }

    @Override
    public void onPwdMatchChanged(boolean match) {
        newPwdCommitButton.setEnabled(match);
    }

    /**
     * Once the new password is set, the account signs in with it from the form.
     */
    @Override
    public void onPwdValidityChanged(boolean valid) {
        // Only a true value acts; false leaves the new-password view on screen.
        if (valid) {
            showForm(recoveringAccount);
        }
    }

    @Override
    public void onRegister(final String account, String type) {
        // The form is opened only after the account-type request completes, with a fresh
        // AccountInfo that holds just the registered name.
        AccountTypeRequest.requestAccountType(activity, packageName, account, type, new AccountCallback() {
            @Override
            public void onComplete() {
                AccountInfo registered = new AccountInfo();
                registered.setAccountName(account);
                showForm(registered);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 102 returns to the form: with data the form logs in from the intent, and without
        // data the hidden form is shown again.
        if (requestCode == 102) {
            if (data != null) {
                formPresenter.loginWithIntent(data);
            } else {
                formPresenter.getView().setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 103) {
            if (data != null && data.getBooleanExtra("isAuth", false)) {
                autoPresenter.onLoginSuccess();
            } else {
                autoPresenter.notifyLoginError();
            }
        }
    }

    /**
     * Back from the registration or the recovery returns to the form.
     */
    @Override
    protected boolean onBackPressed() {
        // While the form is visible, the back press is not consumed; otherwise every secondary
        // view is hidden, the form returns with no account and true is returned.
        if (formPresenter.getView().getVisibility() == View.VISIBLE) {
            return false;
        }
        showForm(null);
        return true;
    }

    @Override
    protected void onDestroy() {
        verifyPresenter.release();
    }
}
