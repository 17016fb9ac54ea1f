/*
 * Drives the final step of the account-information form, where the user adds a phone number and an
 * e-mail address. The parameter map from the earlier step is bound through onBind2. submit adds
 * the two contact fields and the common parameters, then posts the map. FindInfoRequest parses the
 * reply and FindInfoCallback shows its message and closes the loading dialog. Length watchers cap
 * both fields while typing, and the commit listener validates them before calling submit.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UrlBuilder;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;

public final class FindInfoCommitPresenter extends ViewPresenter {
    Activity activity;
    private View commitLayout;
    EditText emailInput;
    EditText phoneInput;
    String accountName;
    LoadingDialog loadingDialog;
    /**
     * Parameter map from the earlier step. submit does nothing until it is bound, and
     * FindInfoCallback reads the account entry from it.
     */
    HashMap params;
    private TextView rightButton;

    @Override
    protected final void onInit(View view) {
        commitLayout = ResourceUtils.findView("vivo_find_info_commit_total_layout", view);
        rightButton = (TextView) findView("titleRightBtn");
        phoneInput = (EditText) findView("phone_num_input");
        emailInput = (EditText) findView("exchange_num_input");
        rightButton.setOnClickListener(new FindInfoCommitClickListener(this));
        phoneInput.addTextChangedListener(new PhoneLengthWatcher(this));
        emailInput.addTextChangedListener(new EmailLengthWatcher(this));
    }

    @Override
    protected final void onBind2(Object o) {
        this.params = (HashMap) o;
    }

    public final void showView() {
        // 0 is the value of View.VISIBLE.
        commitLayout.setVisibility(0);
    }

    public final void hideView() {
        commitLayout.setVisibility(View.GONE);
    }

    public FindInfoCommitPresenter(Activity activity, String accountName, View view) {
        super(view);
        this.activity = activity;
        this.accountName = accountName;
    }

    void dismissLoading() {
        // Does nothing before any submit has created the dialog, and skips the dismissal once the
        // activity is finishing.
        if (loadingDialog != null && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    // Adds phone and e-mail to the collected parameters and sends them to the server
    void submit() {
        // The bound map is changed in place, so the phone and email entries stay in it after the
        // request.
        if (params != null) {
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            // Stored in the field so the request callback can close it through dismissLoading.
            this.loadingDialog = loadingDialog;
            loadingDialog.setMessage(ResourceUtils.getString("vivo_loading_handle_message"));
            this.loadingDialog.show();
            String phone = this.phoneInput.getEditableText().toString().trim();
            String email = this.emailInput.getEditableText().toString().trim();
            this.params.put("phonenum", phone);
            this.params.put("email", email);
            UrlBuilder.addCommonParams(this.activity, this.accountName, this.params);
            RequestManager.addRequest(this.activity, Constants.URL_FIND_INFO_COMMIT, this.params, new FindInfoCallback(this), new FindInfoRequest(this, this.activity));
        }
    }
}
