package com.tortemex.fread.commonlib.view.loginRegister;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页：账号（用户名或手机号）加密码。PayService 的登录入口打开它；isFromMainBrowNew 表示从网页打开
 * （登录后网页退出），isFromNewBie 表示从新手福利打开；两者登录后都打开服务端给的新手页。
 */
public class LoginActivity extends FYBaseFragmentActivity {

    private EditText accountEdit;
    private EditText passwordEdit;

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
    }

    private void login() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showError(getString(R.string.fy_login_input_empty));
            return;
        }
        new LoginRequest(this, 1, account, password, "", "", "", "", "", new LoginListener() {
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
            }

            @Override
            public void onFailureMessage(String message) {
                ToastUtils.showError(message);
            }
        });
    }

    private void onLoggedIn(Object result) {
        boolean fromBrowser = getIntent().getBooleanExtra("isFromMainBrowNew", false);
        boolean fromNewbie = getIntent().getBooleanExtra("isFromNewBie", false);
        ActionCallback action = Router.getAction();
        if (action != null) {
            action.onUserLogin();
        }
        EventBus.getDefault().post(new LoginInOutEvent(true));
        if (fromBrowser) {
            EventBus.getDefault().post(new ExitBrowerEvent(true));
        }
        ToastUtils.showSuccess(getString(R.string.fy_login_success));
        EventCenter.getInstance().dispatchEmptyEvent("EVENT_LOGIN");
        String newbieUrl = result instanceof LoginResult ? ((LoginResult) result).getNewbieUrl() : null;
        if ((fromBrowser || fromNewbie) && !TextUtils.isEmpty(newbieUrl)) {
            UrlRouter.openUrl(this, newbieUrl);
        }
        finish();
    }
}
