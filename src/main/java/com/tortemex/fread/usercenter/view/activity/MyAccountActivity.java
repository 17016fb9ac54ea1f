/*
 * Shows the user's coin balance and scrolls, and links to recharge, reading history and records.
 * The figures come from the locally stored UserInfo, read by showBalance during initView. Once
 * recharge has been tapped, each onResume asks the presenter to fetch fresh user info. The
 * presenter answers through showValue, which stores the result and redraws the figures. The other
 * navigation actions first pass the router login check and need a loaded UserInfo.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.presenter.UserInfoPresenter;
import com.tortemex.fread.commonlib.action.BookView;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.helper2.UsercenterNavigator;
import com.tortemex.mvp.presenter.Presenter;

@Instrumented
public class MyAccountActivity extends FYBaseFragmentActivity implements View.OnClickListener, BookView {
    private ImageView backIcon;
    private LinearLayout coinLayout;
    private TextView balanceText;
    private LinearLayout scrollsLayout;
    private TextView scrollsText;
    private TextView rechargeText;
    private RelativeLayout historyLayout;
    private RelativeLayout recordLayout;
    /**
     * Built in the constructor so it already exists when createPresenters hands it to the base
     * activity.
     */
    private UserInfoPresenter balancePresenter;
    /**
     * Set when recharge is tapped and never cleared, so every later onResume of this instance
     * refetches user info.
     */
    private boolean firstChargeClicked;
    /**
     * Cached copy from the store. The click handlers use it to decide between opening the login
     * screen and opening the target page.
     */
    private UserInfo userInfo;


    public MyAccountActivity() {
        balancePresenter = new UserInfoPresenter(this);
    }


    /**
     * Reads the stored user info and falls back to "0" when the user info is null or a value is
     * empty text. The recharge label uses the first-charge string only when getIsFirstRecharge()
     * is exactly 1; any other value, or no user info, shows the normal label.
     */
    private void showBalance() {
        userInfo = new UserInfoStore().getUserInfo();
        balanceText.setText(userInfo != null && !TextSpanUtils.isEmptyText(userInfo.getBalance()) ? userInfo.getBalance() : "0");
        scrollsText.setText(userInfo != null && !TextSpanUtils.isEmptyText(userInfo.getScrolls()) ? userInfo.getScrolls() : "0");
        rechargeText.setText(getString((userInfo != null && userInfo.getIsFirstRecharge() == 1) ? R.string.fy_first_charge : R.string.fy_charge));
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showStatus(String msg, int statusCode, String action) {

    }

    /**
     * Only the user-info update flag is handled. Its payload is cast to UserInfoBean and persisted
     * before showBalance rereads the store, so the screen and userInfo both reflect the fetched
     * data. A null payload leaves everything unchanged.
     */
    @Override
    public void showValue(String flag, Object data) {
        switch (flag) {
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfoBean = (UserInfoBean) data;
                if (userInfoBean != null) {
                    UserInfoStore store = new UserInfoStore();
                    store.setUserInfo(userInfoBean.getUserInfo());
                    showBalance();
                }
                break;
        }
    }

    @Override
    public void showBookInfo(String title, String subTitle, String imageUr, int score, int readTime) {

    }

    @Override
    public void showToggle(String flag, boolean state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        coinLayout = (LinearLayout) findViewById(R.id.ll_book_coin);
        balanceText = (TextView) findViewById(R.id.tv_book_coin);
        scrollsLayout = (LinearLayout) findViewById(R.id.ll_book_scrolls);
        scrollsText = (TextView) findViewById(R.id.tv_book_scrolls);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_my_read_history);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_my_record);

        // Listeners are bound before showBalance; both need the views found above.
        bindListeners();
        showBalance();
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{balancePresenter};
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, MyAccountActivity.class);
        if (v.getId() == R.id.iv_back) {
            this.finish();
        } else if (v.getId() == R.id.tv_recharge) {
            // Marks that recharge was opened so onResume refreshes the balance when the user comes
            // back.
            firstChargeClicked = true;
            // Clears the shared "KeyFirstChargeClicked" preference, the same key RechargeActivity
            // clears on open.
            PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
            // If checkRouterLogin returns false nothing else happens here. With no cached user
            // info the login screen opens instead of recharge.
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            if (userInfo == null) {
                UsercenterNavigator.openLogin(MyAccountActivity.this);
                return;
            }
            UsercenterNavigator.openRecharge(MyAccountActivity.this);
        } else if (v.getId() == R.id.rl_my_read_history) {
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            // History needs both a user and a history URL; a null URL is treated like a missing
            // login and opens the login screen.
            if (userInfo == null || userInfo.getHistoryUrl() == null) {
                UsercenterNavigator.openLogin(MyAccountActivity.this);
                return;
            }
            FYAnalyticsHelper.recordEvent(this, "IF_USERINFO_HISTORY_CLICK");
            // The URL is concatenated with an empty string so the value passed is always a String.
            FYBrowserHelper.openMainBrowserWithClose(this, "" + userInfo.getHistoryUrl(), "", FYBrowserHelper.normalType);
        } else if (v.getId() == R.id.rl_my_record) {
            if (!FYBrowserHelper.checkRouterLogin(this)) {
                return;
            }
            // Same rule as history: a null record URL sends the user to login rather than opening
            // an empty page.
            if (userInfo == null || userInfo.getRecordUrl() == null) {
                UsercenterNavigator.openLogin(MyAccountActivity.this);
                return;
            }
            FYAnalyticsHelper.recordEvent(this, "IF_USERINFO_RECORD_CLICK");
            FYBrowserHelper.openMainBrowserWithClose(this, "" + userInfo.getRecordUrl(), "", FYBrowserHelper.normalType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the network fetch on the first resume, since initView has just drawn from the
        // store. The fetch runs only after recharge was tapped.
        if (balancePresenter != null && firstChargeClicked) {
            balancePresenter.fetchUserInfo((Context) this);
        }
    }
}
