/*
 * Binds a phone number to the current account in two steps: request a verification code, then
 * submit the number with the code. The counter button checks the number and asks AuthCodePresenter
 * for a code. The presenter answers through showValue and showStatus with the tag
 * "ACTION_GET_AUTH_CODE", and a value starts the countdown. Submitting sends a BindPhoneRequest.
 * On success the screen stores a masked number, posts a BindPhoneEvent and finishes. If the
 * request reports that a rebind is required, a chain of dialogs lets the user log in with the
 * original account or send a second request that forces the rebind.
 */
package com.tortemex.fread.commonlib.view.other;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.Base64Utils;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.SingleButtonDialog;
import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.authcode.AuthCodePresenter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.request.interaction.BindPhoneRequest;
import com.tortemex.fread.commonlib.view.contract.BuyChapterMvpView;
import com.tortemex.fread.commonlib.view.widget.VerCountButton;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

/**
 * 用户绑定手机页面
 */
public class FYBindPhoneActivity extends FYBaseFragmentActivity implements BuyChapterMvpView {
    /**
     * Created in the constructor so that createPresenters can return it to the base activity.
     */
    private AuthCodePresenter authCodePresenter;
    private EditText phoneNumberEdit;
    private EditText authCodeEdit;
    private VerCountButton counterButton;
    private View submitButton;
    /**
     * Read in initView from the "IS_FROM_GIFT" extra, defaulting to false. It only chooses the
     * title text and whether the gift content is shown.
     */
    private boolean isFromGift;

    public FYBindPhoneActivity() {
        authCodePresenter = new AuthCodePresenter(FYBindPhoneActivity.this);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit to either field. Submit is enabled only for a number accepted
            // by isPhoneNumber together with a non-empty code. For example, a valid number with an
            // empty code leaves it disabled.
            String number = phoneNumberEdit.getText().toString();
            String code = authCodeEdit.getText().toString();
            if (CommonUtils.isPhoneNumber(number) && !TextUtils.isEmpty(code))
                submitButton.setEnabled(true);
            else
                submitButton.setEnabled(false);

            // The counter gets the active colour only when the number is valid and no countdown is
            // running, since the countdown disables the counter. Otherwise it keeps the colour
            // also set when a code is sent.
            if (CommonUtils.isPhoneNumber(number) && counterButton.isEnabled())
                counterButton.setTextColor(Color.parseColor("#f64344"));
            else
                counterButton.setTextColor(Color.parseColor("#bdbdbd"));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
            int id = v.getId();
            // The ids are distinct, so at most one of these branches runs for a click.
            if(id == R.id.nva_back){
                finish();
            }
            if (id == R.id.bind_phone_submit_btn) {
                submitBind();
            }
            if (id == R.id.bind_phone_counter_button) {
                requestAuthCode();
            }

        }
    };

    //提交绑定请求
    private void submitBind() {
        final String phoneNumber = phoneNumberEdit.getText().toString();
        final String authCode = authCodeEdit.getText().toString();

        // Checked in order: empty number, then invalid number, then empty code. Each failure shows
        // its own message and sends nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum), false);
            return;
        }
        if (!CommonUtils.isPhoneNumber(phoneNumber)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum_for_right), false);
            return;
        }
        if (TextUtils.isEmpty(authCode)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_msm_code), false);
            return;
        }
        // Disabled while the request is in flight so it cannot be sent twice. Each of the three
        // callbacks enables it again.
        submitButton.setEnabled(false);
        new BindPhoneRequest(this, phoneNumber, authCode, new BindPhoneRequest.BindPhoneListener() {
            @Override
            public void onResult(Object obj) {
                submitButton.setEnabled(true);
                onBindSuccess(phoneNumber);
            }

            @Override
            public void onResult(String message) {
                // A failure only re-enables the button; this code shows no message.
                submitButton.setEnabled(true);
            }

            @Override
            public void onRebindRequired(String message) {
                submitButton.setEnabled(true);
                final TextDialog alertDialog = new TextDialog(FYBindPhoneActivity.this);
                alertDialog.setCancelable(false);
                alertDialog.setTitle(FrameworkApp.application.getString(R.string.fy_bindings_failure));
                alertDialog.setContent(message);
                alertDialog.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                        alertDialog.cancel();
                    }
                });
                alertDialog.setRightButton(FrameworkApp.application.getString(R.string.fy_original_account_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                        // Replaces the failure dialog with a tip whose one button only closes it;
                        // this screen takes no further action.
                        final SingleButtonDialog loginDialog = new SingleButtonDialog(FYBindPhoneActivity.this);
                        loginDialog.setTitle(FrameworkApp.application.getString(R.string.fy_tips));
                        loginDialog.setContent(FrameworkApp.application.getString(R.string.fy_login_guidance));
                        loginDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_exit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                                loginDialog.cancel();
                            }
                        });
                        loginDialog.show();
                        alertDialog.cancel();
                    }
                });
                alertDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_bind_new_account), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                        // 提示放弃当前账号绑定
                        UserInfoStore userInfoStore = new UserInfoStore();
                        final String encodeName = userInfoStore.getPrefString("username");
                        if (!TextUtils.isEmpty(encodeName)) {
                            try {
                                new String(Base64Utils.decode(encodeName), userInfoStore.getCharsetName());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                        // Asks a second time before forcing the rebind; the back key cannot
                        // dismiss this dialog either.
                        final TextDialog rebindPhoneDialog = new TextDialog(FYBindPhoneActivity.this);
                        rebindPhoneDialog.setCancelable(false);
                        rebindPhoneDialog.setTitle(FrameworkApp.application.getString(R.string.fy_give_up_original_account));
                        rebindPhoneDialog.setContent(getString(R.string.fy_bind_phone_rebind));
                        rebindPhoneDialog.setLeftButton(FrameworkApp.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                                rebindPhoneDialog.cancel();
                            }
                        });
                        rebindPhoneDialog.setRightButton(FrameworkApp.application.getString(R.string.fy_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, FYBindPhoneActivity.class);
                                rebindPhoneDialog.cancel();
                                //重新绑定请求
                                new BindPhoneRequest(FYBindPhoneActivity.this, phoneNumber, authCode, true, new ResultCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        onBindSuccess(phoneNumber);
                                    }

                                    @Override
                                    public void onResult(String message) {

                                    }
                                });
                            }
                        });
                        // The failure dialog closes once the confirmation dialog has been built.
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();

            }
        });
    }

    // 获取验证码
    private void requestAuthCode() {
        // Uses the same empty and invalid checks as submitBind, so only a valid number reaches the
        // presenter.
        String phoneNumber = phoneNumberEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum), false);
        } else if (CommonUtils.isPhoneNumber(phoneNumber)) {
            if (authCodePresenter != null)
                authCodePresenter.requestAuthCode(phoneNumber);
        } else {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_intput_phonenum_for_right), false);
        }
    }


    private void onBindSuccess(String phoneNumber) {
        // Masks characters 3 to 7 before storing the number. For example, 13812345678 becomes
        // 138*****678. The number has already passed isPhoneNumber at this point.
        StringBuilder builder = new StringBuilder(phoneNumber);
        builder.replace(3, 8, "*****");
        new UserInfoStore().putPrefString("phoneNumfy", builder.toString());
        // BindPhoneEvent(1) goes to the default EventBus before finish(), so subscribers learn of
        // the binding.
        EventBus.getDefault().post(new BindPhoneEvent(1));
        finish();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showValue(String tag, Object value) {
        // Only "ACTION_GET_AUTH_CODE" is handled. A delivered value starts the countdown and sets
        // the counter to the inactive colour; the null check skips this if the views are not set
        // up yet.
        switch (tag) {
            case "ACTION_GET_AUTH_CODE":
                SystemLineUtils.defaultCode();
                try {
                    if (counterButton == null) {
                        return;
                    }
                    counterButton.startCountDown();
                    counterButton.setTextColor(Color.parseColor("#bdbdbd"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showStatus(String tag, int loadStatus, String errorMsg) {
        // A status for the code request only calls defaultCode and starts no countdown, so the
        // counter stays usable.
        switch (tag) {
            case "ACTION_GET_AUTH_CODE":
                SystemLineUtils.defaultCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void showToggle(String tag, boolean status) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bind_phone_activity_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // Read before the views are wired because it decides the gift texts at the end of this
        // method.
        isFromGift = getIntent().getBooleanExtra("IS_FROM_GIFT", false);
        TextView titleView = (TextView) findViewById(R.id.nva_title);
        titleView.setText(R.string.fy_bind_phone_activity_title);
        findViewById(R.id.nva_back).setOnClickListener(clickListener);
        phoneNumberEdit = (EditText) findViewById(R.id.bind_phone_number_et);
        authCodeEdit = (EditText) findViewById(R.id.bind_phone_auth_code_et);
        counterButton = (VerCountButton) findViewById(R.id.bind_phone_counter_button);
        submitButton = findViewById(R.id.bind_phone_submit_btn);


        // Both fields share one watcher, so a change to either one re-checks both inputs together.
        phoneNumberEdit.addTextChangedListener(inputWatcher);
        authCodeEdit.addTextChangedListener(inputWatcher);

        counterButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        // onStart disables the button so no new code can be requested until onFinish enables it
        // again. The value shown is whatever number the counter passes in, with no unit
        // conversion.
        counterButton.setOnCountDownListener(new VerCountButton.OnCountDownListener() {
            @Override
            public void onStart(long millisUntilFinished) {
                String des = FrameworkApp.application.getString(R.string.fy_set_agin) + "(" + millisUntilFinished + ")";
                counterButton.setText(des);
                counterButton.setEnabled(false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String des = FrameworkApp.application.getString(R.string.fy_set_agin) + "(" + millisUntilFinished + ")";
                counterButton.setText(des);
            }

            @Override
            public void onFinish() {
                counterButton.setText(FrameworkApp.application.getString(R.string.fy_set_code));
                counterButton.setEnabled(true);
            }
        });
        // Both branches use the same title view. The gift case uses the gift-title string and
        // shows the content view; otherwise the title shows the gift-content string and the
        // content view is hidden.
        if (isFromGift) {
            ((TextView) findViewById(R.id.fy_bind_phone_activity_gift_title)).setText(R.string.fy_bind_phone_activity_gift_title);
            findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.fy_bind_phone_activity_gift_title)).setText(R.string.fy_bind_phone_activity_gift_content);
            findViewById(R.id.fy_bind_phone_activity_gift_content).setVisibility(View.GONE);
        }
    }

    @Override
    protected Presenter[] createPresenters() {
        // Returns the presenter built in the constructor, so the base activity manages this same
        // instance.
        return new Presenter[]{authCodePresenter};
    }
}
