/*
 * Runs the recharge screen. It loads price options and payment links through RechargePresenter on
 * every resume and binds them into a selectable price grid. Submit sends the chosen price to the
 * presenter. It asks for the wx flow when payType is 0 and the ali flow otherwise. The presenter
 * replies through PayView: startPay hands order data to AlipayPayHelper, and openPayUrl opens a
 * URL in another app. Loading, error and empty states are shown through EmptyLayout and a loading
 * dialog toggled by showToggle.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.PermissionUtils;
import com.melrevia.common.util.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.RechargePriceAdapter;
import com.tortemex.fread.usercenter.helper2.AlipayPayHelper;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.recharge.RechargePresenter;
import com.tortemex.fread.usercenter.view.contract.PayView;
import com.tortemex.mvp.presenter.Presenter;

/**
 * 类介绍：用户充值页面
 */
public class RechargeActivity extends BaseFragmentActivity implements PayView {
    private TextView titleText;
    private TextView balanceText;
    private NoScrollGridView priceGrid;
    private RechargePriceAdapter priceAdapter;
    private ImageView wxPayIcon;
    private ImageView aliPayIcon;
    private TextView reminderText;
    private TextView submitText;
    private EmptyLayout emptyLayout;
    private NestedScrollView scrollView;
    private RechargePresenter presenter;
    /**
     * 0 selects the wx row and 1 the ali row; it starts at 0 to match the icons preselected in
     * initView.
     */
    private int payType = 0;
    private RechargeInfoBean rechargeInfo;
    /**
     * Must be an element of rechargeInfo's price list or null; a null selection is submitted as an
     * empty price string.
     */
    private RechargeInfoBean.PriceItem selectedPrice;
    private CircleLoadingDialog loadingDialog;
    /**
     * Read from the "INTENT_KEY_IS_FINISH" extra. When true, a successful payment callback closes
     * the screen.
     */
    private boolean finishOnSuccess = false;

    public RechargeActivity() {
        presenter = new RechargePresenter(this);
    }

    private void loadData() {
        presenter.loadRechargeInfo();
    }

    /**
     * Redraws the screen from the latest rechargeInfo. A blank active description falls back to
     * the default title. The existing selection is kept only if the new list still contains it.
     * For example, with B selected and the reloaded list [A, B], B stays; with the list [C, D], C
     * becomes selected. An empty or null list clears the selection.
     */
    private void bindRechargeInfo() {
        if (rechargeInfo == null) {
            return;
        }
        if (NumberUtils.isBlank(rechargeInfo.getActiveDescv())) {
            titleText.setText(getResources().getString(R.string.fy_recharge_title));
        } else {
            titleText.setText(rechargeInfo.getActiveDescv());
        }

        balanceText.setText(rechargeInfo.getBalance());
        priceAdapter.setPriceItems(rechargeInfo.getPriceList());
        if (rechargeInfo.getPriceList() == null || rechargeInfo.getPriceList().isEmpty()) {
            selectedPrice = null;
        } else if (selectedPrice == null || !rechargeInfo.getPriceList().contains(selectedPrice)) {
            selectedPrice = rechargeInfo.getPriceList().get(0);
        }

        priceAdapter.setSelectedItem(selectedPrice);
        priceAdapter.notifyDataSetChanged();
        reminderText.setText(rechargeInfo.getReminder());
    }

    @Override
    public void startPay(final PayInfoData.PayInfoNew mPayInfoBean) {
        if (mPayInfoBean == null) {
            ToastUtils.showTextToast(FYUCenterApplication.instance.getResources().getString(R.string.fy_order_fail));
            return;
        }

        AlipayPayHelper pay = new AlipayPayHelper(this, new ResultListener() {
            @Override
            public void onResult(String status, String info) {
                // Any onResult call is treated as success. The screen closes first when the flag
                // asks for it, and the toast still shows because it uses application resources.
                if (finishOnSuccess) {
                    RechargeActivity.this.finish();
                }
                ToastUtils.showTextToast(FYUCenterApplication.instance.getResources().getString(R.string.fy_recharge_success));
            }

            @Override
            public void onResultDetail(String action, String status, String message) {
                // Status "6001" shows the cancel message; every other detailed status shows the
                // failure message.
                if ("6001".equals(status)) {
                    ToastUtils.showTextToast(FYUCenterApplication.instance.getResources().getString(R.string.fy_recharge_cancel));
                } else {
                    ToastUtils.showTextToast(FYUCenterApplication.instance.getResources().getString(R.string.fy_recharge_fail));
                }
            }
        });
        pay.pay(mPayInfoBean);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showStatus(String msg, int statusCode, String action) {
        // The error view appears only when no data has loaded yet. A failed refresh after a
        // successful load keeps the old content on screen.
        if (rechargeInfo == null) {
            emptyLayout.showError();
        }
    }

    @Override
    public void showValue(String flag, Object data) {
        // A null payload shows the empty view. Otherwise the data replaces rechargeInfo, is bound,
        // and all placeholder views are hidden.
        if (data == null) {
            emptyLayout.showEmpty();
        } else {
            rechargeInfo = (RechargeInfoBean) data;
            bindRechargeInfo();
            emptyLayout.hideAll();
        }
    }

    @Override
    public void showToggle(String flag, boolean state) {
        // Shows or dismisses the dialog only when that changes its state. After onDestroy nulls
        // the dialog, late toggles are ignored.
        if (state) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_user_activity_recharge_layout;
    }

    @Override
    public void openPayUrl(String payUrl) {
        // A blank URL gets the order-failed toast. If no installed app can handle the VIEW intent,
        // the exception is caught and the install-latest-version message is shown instead.
        if (NumberUtils.isBlank(payUrl)) {
            ToastUtils.showTextToast(FYUCenterApplication.instance.getResources().getString(R.string.fy_order_fail));
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(payUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showTextToast(FYUCenterApplication.instance.getString(R.string.fy_please_install_the_latest_version_of_wechat));
        }
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        // getIntent() is used directly here, unlike ChangeNameActivity's null check; a missing
        // extra defaults to false.
        finishOnSuccess = getIntent().getBooleanExtra("INTENT_KEY_IS_FINISH", false);
        loadingDialog = new CircleLoadingDialog(this);
        loadingDialog.configure(this, FrameworkApp.application.getString(R.string.fy_obtaining_order_information), false, null);
        titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getResources().getString(R.string.fy_recharge_title));
        // Hides the standard back button and shows the white one, which closes the screen unless
        // it is already finishing.
        View cBack = findViewById(R.id.nva_back);
        cBack.setVisibility(View.GONE);
        ImageView whiteBack = (ImageView) findViewById(R.id.nva_back_white);
        whiteBack.setVisibility(View.VISIBLE);
        whiteBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, RechargeActivity.class);
                if (!isFinishing()) {
                    RechargeActivity.this.finish();
                }
            }
        });
        balanceText = (TextView) findViewById(R.id.tv_user_balance);
        priceGrid = (NoScrollGridView) findViewById(R.id.price_grid_view);
        priceAdapter = new RechargePriceAdapter();
        priceGrid.setAdapter(priceAdapter);
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CrashTrail.getInstance().onItemClickEnter(view, i, RechargeActivity.class);
                // The position indexes the same price list that bindRechargeInfo gave the adapter,
                // so the highlighted cell and selectedPrice stay in step.
                selectedPrice = rechargeInfo.getPriceList().get(i);
                priceAdapter.setSelectedItem(selectedPrice);
                priceAdapter.notifyDataSetChanged();
            }
        });
        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_right_icon);
        aliPayIcon = (ImageView) findViewById(R.id.ali_pay_right_icon);
        // The wx row starts selected to match payType's initial 0. The two row handlers keep
        // exactly one icon selected and payType in step with it.
        wxPayIcon.setSelected(true);
        aliPayIcon.setSelected(false);
        findViewById(R.id.rl_wx_pay_root).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                wxPayIcon.setSelected(true);
                aliPayIcon.setSelected(false);
                payType = 0;
            }
        });
        findViewById(R.id.rl_ali_pay_root).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                wxPayIcon.setSelected(false);
                aliPayIcon.setSelected(true);
                payType = 1;
            }
        });
        findViewById(R.id.rl_bank_pay_root).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Bank and yee rows open their URLs in the in-app browser, and do nothing until
                // data has loaded with a non-blank URL.
                if (rechargeInfo == null || NumberUtils.isBlank(rechargeInfo.getBankCardUrl())) {
                    return;
                }
                FYBrowserHelper.openMainBrowserWithClose(RechargeActivity.this, rechargeInfo.getBankCardUrl(), "", FYBrowserHelper.normalType);
            }
        });
        findViewById(R.id.rl_yee_pay_root).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (rechargeInfo == null || NumberUtils.isBlank(rechargeInfo.getYeePayUrl())) {
                    return;
                }
                FYBrowserHelper.openMainBrowserWithClose(RechargeActivity.this, rechargeInfo.getYeePayUrl(), "", FYBrowserHelper.normalType);
            }
        });

        // The extra payment row is shown only when the channel equals "81029_vivo". It opens a
        // "pay" page through the router with the selected price, or "" when nothing is selected.
        if ("81029_vivo".equals(FYBrowserHelper.getChannel())) {
            findViewById(R.id.vivo_pay_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_vivo_pay_root).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_vivo_pay_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, RechargeActivity.class);
                    Router.getAppCompatCallback().openPage(RechargeActivity.this, "pay", selectedPrice == null ? "" : selectedPrice.getPrice(), "0");
                }
            });
        } else {
            findViewById(R.id.vivo_pay_divider).setVisibility(View.GONE);
            findViewById(R.id.rl_vivo_pay_root).setVisibility(View.GONE);
        }

        reminderText = (TextView) findViewById(R.id.tv_reminder);
        submitText = (TextView) findViewById(R.id.tv_recharge_submit);
        submitText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                // payType 0 requests wx order info for the price; any other value requests ali
                // order info with "1" as the first argument. The presenter later calls startPay or
                // openPayUrl.
                if (payType == 0) {
                    presenter.loadWxPayInfo(selectedPrice == null ? "" : selectedPrice.getPrice());
                } else {
                    presenter.loadAliPayInfo("1", selectedPrice == null ? "" : selectedPrice.getPrice());
                }
            }
        });
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Retrying from the error or empty view repeats the same load as onResume.
        emptyLayout.setLoadDataOnClick(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                loadData();
            }
        });
        // Starts in the loading state; showValue or showStatus replaces it once the first load in
        // onResume returns.
        emptyLayout.showLoading();
        PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{presenter};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the status-bar setup throws, the error is only printed and the activity keeps running
        // with the default bar.
        try {
            com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true, 32).fitsSystemWindows(false).init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PermissionUtils.checkAndRequestPhoneState(this);
        PermissionUtils.checkAndRequestStorage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before it is dropped; showToggle checks for null, so it ignores
        // calls made after this.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the balance and prices refresh after returning from a
        // browser payment page or the router's pay page.
        loadData();
    }
}
