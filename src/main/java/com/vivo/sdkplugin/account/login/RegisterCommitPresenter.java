/*
 * Controls the first registration page: the account input, phone icon, user-protocol link,
 * email-registration text and next button. Each of these gets its own listener in onInit, and
 * those listeners are given this presenter. updateEmailState records a tracking event, switches
 * the email text and the protocol link, and shows the page; hideLayout hides the page again.
 * onBind2 only logs the bound account.
 */
package com.vivo.sdkplugin.account.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.track.TrackApi;

public final class RegisterCommitPresenter extends ViewPresenter {
    EditText accountInput;
    Activity activity;
    String appId;
    private View totalLayout;
    private TextView emailBindText;
    ImageView phoneIcon;
    private TextView protocolView;
    private Button nextButton;
    /**
     * Null until setListener is called.
     */
    RegisterActionListener listener;

    public RegisterCommitPresenter(Activity activity, String appId, View v) {
        super(v);
        this.activity = activity;
        this.appId = appId;
    }

    @Override
    protected void onInit(View view) {
        this.emailBindText = (TextView)this.findView("account_registe_email_layout");
        this.protocolView = (TextView)this.findView("vivo_user_protocol_view");
        this.totalLayout = this.findView("vivo_phone_register_total_layout");
        this.accountInput = (EditText)this.findView("account_name_input");
        this.phoneIcon = (ImageView)this.findView("vivo_phone_icon");
        this.nextButton = (Button)this.findView("phone_register_next_btn");
        this.protocolView.setOnClickListener(new RegisterProtocolClickListener(this));
        this.emailBindText.setOnClickListener(new EmailRegisterClickListener(this));
        this.accountInput.addTextChangedListener(new AccountInputWatcher(this));
        this.nextButton.setOnClickListener(new NextClickListener(this));
    }

    public void setListener(RegisterActionListener l) {
        this.listener = l;
    }

    public void updateEmailState(boolean hasEmailAccount) {
        // The event is recorded on every call, before either branch, with the fixed code "014".
        TrackApi.addAccountTrackEvent(this.context, "014", "--", this.appId, null);
        // When an email account exists, the protocol link is hidden and the text switches to the
        // binding label. Otherwise the link shows and the text offers email registration.
        if(hasEmailAccount) {
            this.emailBindText.setText(ResourceUtils.getString("vivo_email_bind"));
            this.protocolView.setVisibility(View.GONE);
        } else {
            this.protocolView.setVisibility(View.VISIBLE);
            this.emailBindText.setText(ResourceUtils.getString("vivo_account_registe_email"));
        }

        // This is the only method here that makes the page visible.
        this.totalLayout.setVisibility(View.VISIBLE);
    }

    public void hideLayout() {
        this.totalLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onBind2(Object obj) {
        AccountInfo userInfo = (AccountInfo)obj;
        Logger.debug("RegisterCommitPresenter", "onBind(),--- userInfo:" + userInfo);
    }
}
