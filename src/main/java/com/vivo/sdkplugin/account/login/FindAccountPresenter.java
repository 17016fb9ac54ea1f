/*
 * Drives a find-account screen: the account comes from accountInfo when one is set, or else from
 * the input field, and requestFindWay posts it to the find-way endpoint once it passes a length
 * check. Later steps fetch security questions, show one question at a time in a dialog, submit
 * answers, or send a recovery email. Every network call first opens the loading dialog through
 * showLoading. Their callback classes read the package-visible fields (activity, uuid, email,
 * accountInput, resultListener) and close the dialog with dismissLoading. onInit must run before
 * setAccountInfo, requestFindWay, showLayout or hideLayout, because it looks up the views they
 * use.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.view.PasswordRecoverDialog;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.request.ResponseParser;
import com.vivo.unionsdk.ui.CommonDialog;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

public final class FindAccountPresenter extends ViewPresenter {

    Activity activity;
    AccountCallback resultListener;
    private View layoutView;
    private Button nextButton;
    LoadingDialog loadingDialog;
    /**
     * Set to true by markRequestCancelled and reset to false by each showLoading.
     * SubAccountCallback checks it so that it can drop a success that arrives after the user
     * backed out.
     */
    boolean cancelRequest = false;
    /**
     * Zero-based position in questions of the question that is shown and sent with an answer. The
     * dialog shows it plus one, so index 0 appears as question 1.
     */
    int questionIndex = 0;
    String trackingId;
    /**
     * Security questions for the current account; submitAnswer does nothing while this is null or
     * empty.
     */
    ArrayList questions;
    /**
     * uuid goes with the question, answer and email requests and with the appeal page extras;
     * email is put into the "email sent" message.
     */
    String uuid, email;
    EditText accountInput;
    TextView answerErrorLabel;
    AccountInfo accountInfo;
    PasswordRecoverDialog infoSelectDialog;
    /**
     * Shared parser for answer-verification responses; it turns each one into an ExchangeResult
     * that SecurityAnswerCallback casts.
     */
    ResponseParser request = new FindWayRequest(this, context);

    public FindAccountPresenter(Activity activity, String trackingId, View view) {
        super(view);
        this.activity = activity;
        this.trackingId = trackingId;
    }

    /**
     * Fetches the security question list for the given account; the response goes to
     * SecurityQuestionRequest and SecretListCallback.
     */
    final void requestQuestions(AccountInfo account) {
        this.showLoading();
        HashMap params = new HashMap();
        params.put("uuid", this.uuid);
        params.put("openid", account.getOpenId());
        UrlBuilder.addCommonParams(this.activity, this.trackingId, params);
        RequestManager.addEntityRequest(this.activity, 1, Constants.ACCOUNT_QUESTIONS_URL, params, new SecretListCallback(this, account), new SecurityQuestionRequest(this, this.activity));
    }

    /**
     * Sends the question text at questionIndex together with the answer. The dialog and account go
     * to SecurityAnswerCallback so it can close the dialog and report the account; with no
     * questions loaded, no loading dialog opens and nothing is sent.
     */
    final void submitAnswer(String answer, CommonDialog dialog, AccountInfo account) {
        if (this.questions != null && this.questions.size() != 0) {
            this.showLoading();
            HashMap params = new HashMap();
            params.put("uuid", this.uuid);
            params.put("openid", account.getOpenId());
            params.put("question", this.questions.get(this.questionIndex));
            params.put("answer", answer);
            UrlBuilder.addCommonParams(this.activity, this.trackingId, params);
            RequestManager.addEntityRequest(this.activity, 1, Constants.VERIFY_ANSWER_URL, params, new SecurityAnswerCallback(this, dialog, account), this.request);
        }
    }

    final void dismissLoading() {
        // Skips dismissal while the activity is finishing; the catch covers a dialog whose window
        // is already gone.
        if (this.loadingDialog != null && !this.activity.isFinishing()) {
            try {
                this.loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the dialog may no longer be attached to a window
            }
        }
    }

    /**
     * Needs questions to be non-null and questionIndex in range, or questions.get throws. It keeps
     * the error label in answerErrorLabel for showAnswerError and hands the input field, dialog
     * and account to the OK-button listener.
     */
    final void showQuestionDialog(AccountInfo account) {
        CommonDialog dialog = new CommonDialog(this.activity);
        View contentView = dialog.setContentLayout("vivo_pwd_questions_dialog_layout");
        dialog.setTitle(ResourceUtils.getString("vivo_input_answer_title"));
        String tips = String.format(ResourceUtils.getString("vivo_question_pref_tips"), Integer.valueOf(this.questionIndex + 1),
                this.questions.get(this.questionIndex));
        TextView questionLabel = (TextView) ResourceUtils.findView("dialog_info_label", contentView);
        EditText answerInput = (EditText) ResourceUtils.findView("dialog_input", contentView);
        this.answerErrorLabel = (TextView) ResourceUtils.findView("dialog_error_label", contentView);
        // 0 is View.VISIBLE.
        questionLabel.setVisibility(0);
        questionLabel.setText(tips);
        dialog.setOnCancelListener(new FindAccountDismissListener(this));
        dialog.setPositiveButton(ResourceUtils.getString("vivo_ok_label"), new AnswerSubmitListener(this, answerInput, dialog, account));
        dialog.setNeutralButton(ResourceUtils.getString("vivo_input_answer_next_btn"), new QuestionNextListener(this, questionLabel, answerInput));
        dialog.setNegativeButton(ResourceUtils.getString("vivo_cancel_label"), new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Works only after showQuestionDialog has run, because answerErrorLabel is assigned only
     * there.
     */
    final void showAnswerError(String message) {
        this.answerErrorLabel.setText(message);
        this.answerErrorLabel.setVisibility(0);
    }

    final void sendFindAccountEmail() {
        this.showLoading();
        HashMap params = new HashMap();
        params.put("uuid", this.uuid);
        UrlBuilder.addCommonParams(this.activity, this.trackingId, params);
        // Only uuid is sent; on success SubAccountCallback shows a dialog naming the stored email.
        RequestManager.addEntityRequest(this.activity, 1, Constants.SEND_FIND_EMAIL_URL, params, new SubAccountCallback(this), new FindAccountEmptyRequest(this, this.activity));
    }

    // lets pending responses know that the user backed out of the loading dialog
    final boolean markRequestCancelled() {
        this.cancelRequest = true;
        return true;
    }

    @Override
    protected final void onBind2(Object data) {
    }

    @Override
    protected final void onInit(View view) {
        // The whole layout is found under the given view, while the input and button come through
        // the presenter's own findView.
        this.layoutView = ResourceUtils.findView("vivo_find_account_total_layout", view);
        this.accountInput = (EditText) this.findView("vivo_find_account_input");
        this.nextButton = (Button) this.findView("vivo_find_next_btn");
        this.nextButton.setOnClickListener(new FindNextClickListener(this));
    }

    public final void setResultListener(AccountCallback listener) {
        this.resultListener = listener;
    }

    public final void setAccountInfo(AccountInfo info) {
        this.accountInfo = info;
        // With the account given in advance, the next button is disabled.
        this.nextButton.setEnabled(false);
    }

    /**
     * Resolves the account in order: preferred, then secondary, then fallback from accountInfo,
     * writing the choice into the input; without accountInfo it takes the trimmed input text.
     * Empty input and fewer than 3 characters only raise a toast, so "ab" is rejected and "abc" is
     * sent.
     */
    public final void requestFindWay() {
        String account;
        if (this.accountInfo != null) {
            account = this.accountInfo.getPreferredAccount();
            if (TextUtils.isEmpty(account)) {
                account = this.accountInfo.getSecondaryAccount();
            }

            if (TextUtils.isEmpty(account)) {
                account = this.accountInfo.getFallbackAccount();
            }

            this.accountInput.setText(account);
        } else {
            account = this.accountInput.getEditableText().toString().trim();
        }

        Logger.debug("FindAccountPresenter", "requestFindWay, account = " + account);
        boolean valid = false;
        if (TextUtils.isEmpty(account)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, ResourceUtils.getString("vivo_account_num_empty_wrong"), 0).show();
        } else {
            String truncated;
            // A 60-character account is cut to its first 50 characters with the cursor at the end.
            // It is not sent in this call, so the user must press next again.
            if (account.length() > 50) {
                truncated = account.substring(0, 50);
                this.accountInput.setText(truncated);
                this.accountInput.setSelection(truncated.length());
                Toast.makeText(this.activity, ResourceUtils.getString("vivo_account_num_more_wrong"), 0).show();
            } else if (account.length() < 3) {
                Toast.makeText(this.activity, ResourceUtils.getString("vivo_account_num_less_wrong"), 0).show();
            } else {
                valid = true;
            }
        }

        if (valid) {
            this.showLoading();
            HashMap params = new HashMap();
            params.put("account", account);
            UrlBuilder.addCommonParams(this.activity, this.trackingId, params);
            RequestManager.addEntityRequest(this.activity, 1, Constants.FIND_WAY_URL, params, new FindAccountResultCallback(this, account), new FindAccountInfoRequest(this, this.activity));
        }

    }

    /**
     * Each call makes a new LoadingDialog and overwrites the reference, so dismissLoading reaches
     * only the newest one.
     */
    final void showLoading() {
        // Reset here so that the response to the new request is not treated as cancelled.
        this.cancelRequest = false;
        this.loadingDialog = new LoadingDialog(this.activity);
        this.loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
        this.loadingDialog.setOnKeyListener(new FindAccountKeyListener(this));
        this.loadingDialog.show();
    }

    /**
     * Closes the dialog that offers the ways to recover the account.
     */
    final void removeInfoSelectDialog() {
        if (this.infoSelectDialog != null) {
            this.infoSelectDialog.dismiss();
        }
    }

    /**
     * Skips the recovery ways: the account is appealed with the details that its owner knows.
     */
    final void onlyShowConfirmCP() {
        HashMap extras = new HashMap();
        extras.put("uuid", this.uuid);
        // The account passed to the appeal page is the trimmed text of the input field, not
        // accountInfo.
        extras.put("account", this.accountInput.getEditableText().toString().trim());
        PageLauncher.launch(this.activity, 8, this.trackingId, extras);
    }

    public final void showLayout() {
        // 0 is View.VISIBLE.
        this.layoutView.setVisibility(0);
    }

    public final void hideLayout() {
        // 8 is View.GONE.
        this.layoutView.setVisibility(8);
    }
}
