/*
 * Reads an account and password, sends them through LoginRequest, and reacts to its four callback
 * outcomes: success, a plain error, a verification demand and a failure message. On success,
 * onLoggedIn tells the router's action callback, posts login events on EventBus and EventCenter,
 * opens the newbie URL when the launch flags and the result allow it, and finishes.
 * onVerifyRequired makes the code row visible. requestAuthCode then sends a code to the phone
 * number typed in the account field and starts the button's countdown. initView must run before
 * login or requestAuthCode, because it assigns the four view fields they read.
 */
package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.ActionCallback;
import com.tortemex.fread.commonlib.account.LoginListener;
import com.tortemex.fread.commonlib.account.LoginRequest;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.commonlib.request.interaction.AuthCodeRequest;
import com.tortemex.fread.commonlib.view.widget.VerCountButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页：账号（用户名或手机号）加密码。PayService 的登录入口打开它；isFromMainBrowNew 表示从网页打开
 * （登录后网页退出），isFromNewBie 表示从新手福利打开；两者登录后都打开服务端给的新手页。
 * 服务端答 114（需要验证）时显示验证码一栏：验证码发到账号栏的手机号，带上验证码再登录。
 */
public class LoginActivity extends FYBaseFragmentActivity {

    /**
     * Assigned in initView and read by login and requestAuthCode. The account field is also where
     * the phone number for the verification code comes from.
     */
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * login always reads this field, even while its row is not shown, so whatever it holds (empty
     * if nothing was typed) is sent with every attempt.
     */
    private EditText codeEdit;
    /**
     * Disabled while counting down, so a second code cannot be requested until onFinish enables it
     * again.
     */
    private VerCountButton codeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_login_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.fy_login_title);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        findViewById(R.id.login_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        codeButton = (VerCountButton) findViewById(R.id.login_code_btn);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAuthCode();
            }
        });
        // The label carries the count passed in: a total of 60 shows the retry text followed by
        // (60), then each onTick replaces the number with the remaining value.
        codeButton.setOnCountDownListener(new VerCountButton.OnCountDownListener() {
            @Override
            public void onStart(long total) {
                codeButton.setText(getString(R.string.fy_set_agin) + "(" + total + ")");
                codeButton.setEnabled(false);
            }

            @Override
            public void onTick(long remaining) {
                codeButton.setText(getString(R.string.fy_set_agin) + "(" + remaining + ")");
            }

            @Override
            public void onFinish() {
                codeButton.setText(R.string.fy_set_code);
                codeButton.setEnabled(true);
            }
        });
    }

    // 获取验证码：发到账号栏的手机号
    private void requestAuthCode() {
        // Trimmed so that surrounding spaces do not fail the phone-number check. Nothing is sent
        // when the check fails.
        String phoneNumber = accountEdit.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showError(getString(R.string.fy_intput_phonenum_for_right));
            return;
        }
        new AuthCodeRequest(this, phoneNumber, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The countdown starts only after the request succeeds, so a failed request leaves
                // the button enabled for another try.
                codeButton.startCountDown();
            }

            @Override
            public void onResult(String message) {
            }
        });
    }

    private void login() {
        // The account is trimmed, but the password is sent exactly as typed, spaces included.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showError(getString(R.string.fy_login_input_empty));
            return;
        }
        // After onVerifyRequired reveals the code row, the user types the code and taps submit
        // again. That runs this same call, now with the trimmed code filled in.
        new LoginRequest(this, 1, account, password, codeEdit.getText().toString().trim(), "", "", "", "", new LoginListener() {
            @Override
            public void onResult(Object result) {
                onLoggedIn(result);
            }

            @Override
            public void onResult(String message) {
                ToastUtils.showError(message);
            }

            @Override
            public void onVerifyRequired(String message) {
                ToastUtils.showError(message);
                // Only reveals the row and shows the message. Nothing is retried automatically;
                // the user must request a code and submit again.
                findViewById(R.id.login_code_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailureMessage(String message) {
                ToastUtils.showError(message);
            }
        });
    }

    private void onLoggedIn(Object result) {
        // Both flags come from the launching Intent and default to false when absent, which
        // disables both the browser exit event and the newbie page.
        boolean fromBrowser = getIntent().getBooleanExtra("isFromMainBrowNew", false);
        boolean fromNewbie = getIntent().getBooleanExtra("isFromNewBie", false);
        // Router.getAction may return null, in which case that callback is simply skipped.
        ActionCallback action = Router.getAction();
        if (action != null) {
            action.onUserLogin();
        }
        // LoginInOutEvent(true) is posted before the toast and before the page closes. The browser
        // exit event follows only when the activity was opened from a web page.
        EventBus.getDefault().post(new LoginInOutEvent(true));
        if (fromBrowser) {
            EventBus.getDefault().post(new ExitBrowerEvent(true));
        }
        ToastUtils.showSuccess(getString(R.string.fy_login_success));
        EventCenter.getInstance().dispatchEmptyEvent("EVENT_LOGIN");
        // A result of any other type, or null, gives no URL, so the newbie page is skipped even
        // when a flag is set.
        String newbieUrl = result instanceof LoginResult ? ((LoginResult) result).getNewbieUrl() : null;
        // For example, fromNewbie true with a non-empty URL opens the page. With both flags false
        // the page is skipped whatever the URL is.
        if ((fromBrowser || fromNewbie) && !TextUtils.isEmpty(newbieUrl)) {
            UrlRouter.openUrl(this, newbieUrl);
        }
        // finish runs on every success path, after any URL has been opened.
        finish();
    }
}
