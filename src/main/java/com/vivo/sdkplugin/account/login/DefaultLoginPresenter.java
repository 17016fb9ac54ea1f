/*
 * Drives the account and password login form. onInit finds the form views, fills the history
 * account list and hands each button and text field a small listener class that holds this
 * presenter and works through its fields and final helper methods. Those listeners and the result
 * handlers built in the field initializers call back here to show or dismiss the loading dialog,
 * the login dialog, the history dropdown and the feedback popup. login() shows the form and fills
 * it from a saved account, and loginWithIntent() builds an account from intent extras and requests
 * its sub account. onLoginSuccess saves currentAccount under appId and finishes the host activity.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.account.AccountUtils;
import com.vivo.sdkplugin.account.CompleteCallback;
import com.vivo.sdkplugin.account.ResultCallback;
import com.vivo.sdkplugin.account.TempUpdateDialog;
import com.vivo.sdkplugin.account.TriggerCallback;
import com.vivo.sdkplugin.account.ui.AutoLoginDialogListener;
import com.vivo.sdkplugin.account.view.AccountDropdownPopup;
import com.vivo.sdkplugin.account.view.HisAccountActionListener;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.LoadingDialog;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Many fields are package-private because the listener and handler classes in this package read
 * and write them directly. For example, TempAccountLoginClickListener sets tempLoginStartTime and
 * TotalAccountClickListener assigns hisAccountPopup.
 */
public final class DefaultLoginPresenter extends ViewPresenter {
    /**
     * Reset whenever the login dialog is shown
     */
    boolean loginCancelled;
    /**
     * his account list expanded?
     */
    boolean isHisAccountExpanded;

    /**
     * current account
     */
    com.vivo.sdkplugin.account.AccountInfo currentAccount;
    /**
     * loading dialog
     */
    LoadingDialog loadingDialog;
    /**
     * his account dropdown popup
     */
    AccountDropdownPopup hisAccountPopup;
    /**
     * feedback popup
     */
    PopupWindow feedbackPopup;
    /**
     * host activity
     */
    Activity activity;
    /**
     * login dialog
     */
     LoadingDialog dialogCallback;
    /**
     * Temp login start time
     */
     long tempLoginStartTime = 0L;
    /**
     * Input account edit
     */
    EditText accountInput;
    /**
     * Input password
     */
    EditText passwordInput;
    /**
     * User image
     */
    ImageView userImage;
    /**
     * Clean secret btn
     */
    ImageView cleanSecretBtn;
    /**
     * Clean account btn
     */
    ImageView cleanAccountBtn;
    /**
     * Show total account button
     */
    private ImageView showTotalAccountBtn;
    /**
     * Was tmp login started
     */
     boolean tempLoginStarted = false;
    /**
     * is first login
     */
     boolean firstLogin = false;
    /**
     * Password image
     */
    ImageView pwdImage;
    /**
     * Hold his accounts
     */
    List hisAccounts;
     boolean isLoggingIn;
    /**
     * Hold app id
     */
    String appId;
    /**
     * Register btn
     */
    private View registerBtn;
    /**
     * Forgot pwd btn
     */
    private View forgotPwdBtn;
    /**
     * Temp account login btn
     */
    private View tempAccountLoginBtn;
    /**
     * login divider line
     */
    View loginDividerLine;
    /**
     * Find question btn layout
     */
    private View findQuesBtnLayout;
    /**
     * login btn
     */
    private View loginBtn;
    /**
     * find pop line
     */
    View findPopLine;
    /**
     * Show total account layout view
     */
    private LinearLayout showTotalAccountLayout;
    /**
     * Login result callback
     */
     ResultCallback loginCallback = new LoginResultHandler(this);
    /**
     * temp login result callback
     */
     ResultCallback tempLoginCallback = new TempLoginResultHandler(this);
    /**
     * popup callback
     */
     HisAccountActionListener popupCallback = new HisAccountPopupHandler(this);
    /**
     * login dialog listener
     */
     AutoLoginDialogListener loginCancelListener = new AutoLoginDialogHandler(this);
    /**
     * Callback passed to temp login
     */
     TriggerCallback forgotPwdCallback = new TempLoginTriggerHandler(this);
    /**
     * Completion callback
     */
     CompleteCallback registerCallback = new CompleteHandler(this);
    /**
     * Visitor button listener of the upgrade dialog
     */
    View.OnClickListener visitorClickListener = new TempUpdateVisitorClickListener(this);
    /**
     * Upgrade button listener of the upgrade dialog
     */
    View.OnClickListener upgradeClickListener = new TempUpdateRetryClickListener(this);

    /**
     * default constructor
     *
     * @param activity the activity
     * @param appId the appId
     * @param view the view
     * @param mDialogCallback the login dialog
     */
    public DefaultLoginPresenter(final Activity activity, final String appId, final View view,
                                 final LoadingDialog mDialogCallback) {
        // The handler and listener objects in the field initializers are built after super(view)
        // returns but before the three assignments below. While they are being constructed,
        // activity, appId and dialogCallback are still null, so they can only use these fields
        // later.
        super(view);
        this.activity = activity;
        this.appId = appId;
        this.dialogCallback = mDialogCallback;
    }

    /**
     * Closes only the dialog last stored by showLoadingDialog. Nothing happens while the activity
     * is finishing or when no loading dialog was ever created.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a new upgrade dialog on every call, with visitorClickListener on its visitor button
     * and upgradeClickListener on its upgrade button.
     */
    final void showUpgradeDialog() {
        new TempUpdateDialog(activity, 1, visitorClickListener, upgradeClickListener, appId).show();
    }

    final void showLoginDialog(final String message) {
        // Cleared on each show, so a cancel recorded for an earlier dialog does not carry over to
        // this one.
        loginCancelled = false;
        if (dialogCallback != null && !activity.isFinishing()) {
            // A non-empty message is shown with the dialog's extra view visible. A null or empty
            // message falls back to the vivo_logining_message string and makes that view
            // INVISIBLE, so it keeps its space but is not drawn.
            if (!TextUtils.isEmpty(message)) {
                dialogCallback.setMessage(message);
                dialogCallback.setViewVisibility(View.VISIBLE);
            } else {
                dialogCallback.setMessage(ResourceUtils.getString("vivo_logining_message"));
                dialogCallback.setViewVisibility(View.INVISIBLE);
            }
            // The listener is attached again on every show because login() sets it to null before
            // dismissing.
            dialogCallback.setListener(loginCancelListener);
            dialogCallback.show();
        }
    }

    /**
     * Each clear button follows its own value: it is shown and the cursor moves to the end when
     * the value is non-empty, and it is hidden otherwise. An empty account or password leaves that
     * field's current text as it is, and the keyboard is requested for the password field in both
     * cases.
     */
    final void fillAccountInput(final String account, final String password) {
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            cleanAccountBtn.setVisibility(View.VISIBLE);
            accountInput.setSelection(account.length());
        } else {
            cleanAccountBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
            passwordInput.setSelection(password.length());
            cleanSecretBtn.setVisibility(View.VISIBLE);
        } else {
            cleanSecretBtn.setVisibility(View.GONE);
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(passwordInput, 0);
    }

    final void refreshHisAccounts() {
        // A new list is built on every call, so accounts no longer returned by AccountManager drop
        // out of the dropdown.
        hisAccounts = new ArrayList();
        final List allAccounts = AccountManager.getInstance().getAllAccounts();
        Logger.info("DefaultLoginPresenter", "refreshHisAccount()---- tempUserSize: " + allAccounts.size());
        if (allAccounts.size() > 0) {
            for (com.vivo.sdkplugin.account.AccountInfo info : (List<com.vivo.sdkplugin.account.AccountInfo>) allAccounts) {
                // Sub accounts and visitors are skipped. With three stored accounts of which one
                // is a visitor, the list holds two.
                if (!info.isSubAccount() && !info.isVisitor()) {
                    hisAccounts.add(info);
                }
            }
        }
        Logger.info("DefaultLoginPresenter", "refreshHisAccount()---.size() : " + this.hisAccounts.size()
                + " hisUserInfos: "
                + this.hisAccounts);
        // Any history shows the expand layout. With none, it becomes INVISIBLE rather than GONE,
        // so the form layout keeps its space and does not shift.
        if (this.hisAccounts.size() > 0) {
            this.showTotalAccountLayout.setVisibility(View.VISIBLE);
        } else {
            this.showTotalAccountLayout.setVisibility(View.INVISIBLE);
        }
    }

    final void updateExpandButton() {
        // When expanded, the up arrow becomes the button background and the clear account button
        // is hidden. When collapsed, the down arrow is used and the clear button returns only if
        // the account field has text; that branch never hides it.
        if (this.isHisAccountExpanded) {
            this.showTotalAccountBtn.setBackgroundResource(ResourceUtils.getIdentifier("vivo_his_up_btn", "drawable"));
            this.cleanAccountBtn.setVisibility(View.GONE);
            return;
        }
        this.showTotalAccountBtn.setBackgroundResource(ResourceUtils.getIdentifier("vivo_his_down_btn", "drawable"));
        if (!TextUtils.isEmpty(this.accountInput.getText().toString())) {
            this.cleanAccountBtn.setVisibility(View.VISIBLE);
        }
    }

    final void showHisAccountPopup() {
        // hisAccountPopup must already exist; TotalAccountClickListener creates it just before
        // calling this. The flag is set before updateExpandButton so the up arrow is drawn, and
        // PopupDismissListener resets both when the popup closes.
        hisAccountPopup.setAccounts(hisAccounts);
        hisAccountPopup.show();
        isHisAccountExpanded = true;
        updateExpandButton();
    }

    final void dismissDialog() {
        Logger.debug("DefaultLoginPresenter",
                "close dialog = " + dialogCallback + "finish = " + activity.isFinishing());
        // Same guard as dismissLoadingDialog: there must be a dialog and the activity must not be
        // finishing.
        if (dialogCallback != null && !activity.isFinishing()) {
            dialogCallback.dismiss();
        }
    }

    final void showFeedbackPopup() {
        // A new popup is inflated and built on every call; the one already stored in feedbackPopup
        // is replaced, not reused.
        final View contentView = ResourceUtils.inflate("vivo_find_que_layout", (ViewGroup) null);
        ((TextView) ResourceUtils.findView("vivo_feedback_btn", contentView))
                .setOnClickListener(new FeedbackClickListener(this));
        feedbackPopup = new PopupWindow(activity);
        feedbackPopup.setContentView(contentView);
        feedbackPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        feedbackPopup.setTouchable(true);
        feedbackPopup.setFocusable(true);
        feedbackPopup.setOutsideTouchable(true);
        // A fully transparent background (color 0) leaves only the inflated content visible. The
        // popup opens below findPopLine and can close on a touch outside it.
        feedbackPopup.setBackgroundDrawable(new ColorDrawable(0));
        feedbackPopup.showAsDropDown(findPopLine);
    }

    final void showLoadingDialog() {
        // Replaced on every call and not cancelable by the user, so it stays until
        // dismissLoadingDialog runs. While the activity is finishing, the dialog is still created
        // and stored but not shown.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
        loadingDialog.setCancelable(false);
        if (!activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    public final void loginWithIntent(final Intent intent) {
        // Missing string extras arrive as null and a missing visitor flag as false. The account
        // then goes to requestSubAccount with loginCallback and the firstLogin value from the last
        // login() call.
        final com.vivo.sdkplugin.account.AccountInfo accountInfo = new com.vivo.sdkplugin.account.AccountInfo();
        accountInfo.setOpenId(intent.getStringExtra("openid"));
        accountInfo.setPhoneNum(intent.getStringExtra("phonenum"));
        accountInfo.setId(intent.getStringExtra("id"));
        accountInfo.setName(intent.getStringExtra("name"));
        accountInfo.setVisitor(intent.getBooleanExtra("visitor", false));
        accountInfo.setSk(intent.getStringExtra("sk"));
        accountInfo.setVivoToken(intent.getStringExtra("vivotoken"));
        accountInfo.setEmail(intent.getStringExtra("email"));
        accountInfo.setUuid(intent.getStringExtra("uuid"));
        AccountUtils.requestSubAccount(activity, appId, accountInfo, loginCallback, firstLogin);
    }

    @Override
    protected final void onInit(final View rootView) {
        // The form stays hidden until login() makes it visible, or until showTempLogin() does so
        // when there is no current account.
        view.setVisibility(View.INVISIBLE);
        accountInput = (EditText) findView("account_num_input");
        passwordInput = (EditText) findView("account_password_input");
        loginBtn = findView("account_login");
        registerBtn = findView("account_registe");
        findQuesBtnLayout = findView("vivo_find_ques_btn_layout");
        findPopLine = findView("vivo_find_pop_line");
        tempAccountLoginBtn = findView("temp_account_login");
        forgotPwdBtn = findView("vivo_for_pwd_btn");

        cleanAccountBtn = (ImageView) findView("clean_account_btn");
        cleanSecretBtn = (ImageView) findView("clean_secret_btn");
        userImage = (ImageView) findView("vivo_user_image");
        pwdImage = (ImageView) findView("vivo_pwd_image");
        showTotalAccountBtn = (ImageView) findView("show_total_account_btn");
        showTotalAccountLayout = (LinearLayout) findView("show_total_account_layout");
        loginDividerLine = findView("vivo_login_devider_line");
        // Must come after the lookup of showTotalAccountLayout, whose visibility
        // refreshHisAccounts sets.
        refreshHisAccounts();
        // Each listener gets this presenter and acts through its fields and helper methods.
        showTotalAccountLayout.setOnClickListener(new TotalAccountClickListener(this));
        cleanSecretBtn.setOnClickListener(new CleanSecretClickListener(this));
        cleanAccountBtn.setOnClickListener(new CleanAccountClickListener(this));
        forgotPwdBtn.setOnClickListener(new ForgotPwdClickListener(this));
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        loginBtn.setOnClickListener(new LoginClickListener(this));
        registerBtn.setOnClickListener(new RegisterClickListener(this));
        findQuesBtnLayout.setOnClickListener(new FindQuestionClickListener(this));
        tempAccountLoginBtn.setOnClickListener(new TempAccountLoginClickListener(this));
    }

    @Override
    protected final void onBind2(final Object obj) {
    }

    /**
     * Shows the login form, filled from the given account
     *
     * @param account the account
     * @param isFirstLogin is first login
     */
    public final void login(final com.vivo.sdkplugin.account.AccountInfo account, final boolean isFirstLogin) {
        Logger.info("DefaultLoginPresenter", "login, userinfo = " + account + ", firstLogin = " + isFirstLogin);
        this.firstLogin = isFirstLogin;
        // The cancel listener is removed before dismissing, so whatever the dialog reports for
        // this dismissal no longer reaches loginCancelListener. showLoginDialog attaches it again.
        if (dialogCallback != null) {
            dialogCallback.setListener(null);
        }
        dismissDialog();
        view.setVisibility(View.VISIBLE);
        // A null or visitor account leaves the form visible but unfilled.
        if (account == null || account.isVisitor()) {
            return;
        }
        accountInput.setFocusable(true);
        accountInput.requestFocus();
        accountInput.setText(account.getLoginName());
        passwordInput.setText(account.getPassword());
        // The cursor moves to the end only for a non-empty login name. An empty password is logged
        // with a new Throwable so the log entry carries the calling stack.
        if (!TextUtils.isEmpty(account.getLoginName())) {
            accountInput.setSelection(account.getLoginName().length());
        }
        if (TextUtils.isEmpty(account.getPassword())) {
            Logger.info("DefaultLoginPresenter", "default login pwd null, ", new Throwable());
        }
    }

    public final void onLoginSuccess() {
        Toast.makeText(activity, ResourceUtils.getString("vivo_account_login_success"),
                Toast.LENGTH_SHORT).show();

        // currentAccount must already be set. It is saved under appId, and the host activity is
        // then finished, which ends this login screen.
        AccountManager.getInstance().saveAccount(appId, currentAccount);
        activity.finish();
    }

    public final void showTempLogin() {
        // Without a current account, the form is shown instead of starting a temp login.
        if (currentAccount == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // This local dialog is separate from the loadingDialog field, so dismissLoadingDialog does
        // not close it; it is handed to TempLoginTask instead.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(ResourceUtils.getString("vivo_temp_login_text"));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // new Handler() binds to the calling thread's looper, so this must run on a thread with a
        // looper, such as the main thread. The task runs after 2000 ms.
        new Handler().postDelayed(new TempLoginTask(this, loadingDialog), 2000);
    }

    public final void notifyLoginCallback() {
        // Reports currentAccount to loginCallback through onError, with null as the first
        // argument.
        if (loginCallback != null) {
            loginCallback.onError(null, currentAccount);
        }
    }

    public final void reportAccountEntryClick() {
        // The entry click is tracked only while the form is visible.
        if (view.getVisibility() == View.VISIBLE) {
            TrackApi.addAccountTrackEvent(context, "003", "--", appId, null);
        }
    }
}
