/*
 * Settings page with one switch that turns password-free auto-pay signing on or off. onCreate
 * reads from_flag, wires the back image and the switch, shows a loading dialog, and runs
 * querySignStatus with loading set to true, so the first reply only syncs the switch. Turning the
 * switch on goes through SwitchClickListener, the sign request and SignPayTask. Turning it off
 * goes through a confirmation dialog and the unsign request. Both flows finish by re-querying the
 * status after a delay, and QueryStatusListener compares the reply with isSignNow to choose a
 * result dialog. The getters pick their source from fromFlag: "2" reads the account for
 * packageName, any other value reads the order info.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.CommonDialog;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public final class FreePaySettingsPage extends BasePage {

    /**
     * 自动续费签约状态: 1为已签约
     */
    static String withholdStatus = null;
    /**
     * 自动续费限额说明, 为空时不更新提示文字
     */
    static String withholdLimitIntro = null;
    /**
     * 签约来源: 为2时从账号信息取参数, 否则从订单信息取
     */
    String fromFlag;
    /**
     * 是否正在初始化签约界面
     */
    boolean loading = false;
    /**
     * The sign state as this page sees it. It is returned in the activity result, and it also
     * tells QueryStatusListener which outcome a follow-up query confirms.
     */
    boolean isSignNow;

    /**
     * Set in onCreate from fromFlag and sent as the track code when a sign request starts; it
     * stays null for flags other than 1, 2 and 5.
     */
    String reportCode = null;
    String reportExtra = null;
    /**
     * 免密代扣功能开关
     */
    CheckBox signCheckBox;
    /**
     * Replaced with withholdLimitIntro when a status reply carries a non-empty value.
     */
    TextView tipsText;

    /**
     * Package-visible so SwitchClickListener and ConfirmClickListener can hand these callbacks to
     * RequestManager.
     */
    RequestCallback signListener = new SignListener(this);

    RequestCallback unsignListener = new UnsignListener(this);

    private RequestCallback queryListener = new QueryStatusListener(this);

    /**
     * Replaced by each showLoadingDialog call; the request listeners dismiss whichever dialog it
     * holds at that moment.
     */
    protected LoadingDialog loadingDialog;

    public FreePaySettingsPage(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        // The layout must be set before any findViewByName call below.
        setContentLayout("vivo_free_pay_settings_layout");
        Map map = params;
        fromFlag = (String) map.get("from_flag");
        // Without from_flag the page closes at once, since every getter calls fromFlag.equals and
        // would throw on null.
        if(TextUtils.isEmpty(fromFlag)){
            finish();
            return;
        }
        tipsText = (TextView) findViewByName("vivo_free_pay_settings_tips");
        signCheckBox = (CheckBox) findViewByName("game_settings_auto_update_btn");

        ((ImageView) findViewByName("vivo_payment_recharge_back")).setOnClickListener(new BackClickListener(this));

        signCheckBox.setOnClickListener(new SwitchClickListener(this));

        showLoadingDialog();
        // loading stays true until SignQueryTask or UnsignQueryTask clears it, so until then query
        // results never raise a result dialog.
        loading = true;
        querySignStatus();

        String trackCode = null;
        // Each known flag maps to an entry track code and a sign report code; for example "2"
        // gives 086 and 087. Any other flag leaves both null.
        if (fromFlag.equals("1")) {
            trackCode = "088";
            reportCode = "089";
        } else if (fromFlag.equals("2")) {
            trackCode = "086";
            reportCode = "087";
        } else if (fromFlag.equals("5")) {
            trackCode = "090";
            reportCode = "091";
        }
        TrackApi.addTrackEvent(activity, trackCode, "--", packageName, getUid(), 1);
    }

    /**
     * Posts the status query. The map is signed with the yid token before "yid" is added, and
     * QueryStatusCallback stores the reply in the static fields for QueryStatusListener to read.
     */
    final void querySignStatus() {
        HashMap params = PaymentUtils.buildQueryParams(activity, packageName);
        params.put("uid", getUid());
        params.put("token", getToken());
        params.put("payChannel", "1");
        params.put("appId", getAppId());
        String signParams = SignUtils.signParams(params, getYidToken());
        params.put("yid", signParams);
        RequestManager.addEntityRequest(activity, 1, Constants.FREE_PAY_QUERY_URL, params,
                queryListener, new QueryStatusCallback(this, activity));
    }

    /**
     * The dialog can't be cancelled by back or an outside touch, so it stays up until a request
     * listener dismisses it; it is not shown if the activity is gone or finishing.
     */
    final void showLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(ResourceUtils.getString("vivo_payment_loading_text"));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        if (activity != null && !activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 结果提示框: 1-签约成功; 2-签约失败; 3-解约成功
     */
    final void showFreePayDialog(int type) {
        CommonDialog dialog = new CommonDialog(activity);
        View view = dialog.setContentLayout("vivo_free_pay_dialog_layout");
        ImageView imageView = (ImageView) view.findViewById(ResourceUtils.getIdentifier("vivo_free_pay_icon", "id"));
        TextView textView = (TextView) view.findViewById(ResourceUtils.getIdentifier("vivo_free_pay_text", "id"));
        // Any type other than 1, 2 or 3 leaves the layout's default icon and text.
        if (type == 1) {
            imageView.setImageDrawable(ResourceUtils.getDrawable("vivo_free_pay_sign_succ"));
            textView.setText(ResourceUtils.getString("vivo_free_pay_dialog_sign_succ_text"));
        } else if (type == 2) {
            imageView.setImageDrawable(ResourceUtils.getDrawable("vivo_free_pay_sign_failed"));
            textView.setText(ResourceUtils.getString("vivo_free_pay_dialog_sign_failed_text"));
        } else if (type == 3) {
            imageView.setImageDrawable(ResourceUtils.getDrawable("vivo_free_pay_sign_succ"));
            textView.setText(ResourceUtils.getString("vivo_free_pay_dialog_unsign_succ_text"));
        }
        dialog.setStyle(1);
        dialog.setPositiveButton(ResourceUtils.getString("vivo_free_pay_dialog_ok"),
                new DialogOkClickListener(this, dialog));
        // Showing a dialog on a finishing activity is skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // The result is stored before the base class handles back, so leaving by the system back
        // key reports isSign just as the back image does.
        setSignResult();

        return super.onBackPressed();
    }

    /**
     * Reports isSignNow under the "isSign" extra with result code 0, whatever path closes the
     * page.
     */
    final void setSignResult() {
        Intent intent = new Intent();
        Logger.debug("FreePaySettingsActivity", "setResult, mIsSignNow = " + isSignNow);
        intent.putExtra("isSign", isSignNow);
        activity.setResult(0, intent);
    }

    /**
     * Each getter returns null when the account or order for packageName is missing.
     */
    final String getYidToken() {
        String token = null;
        // Flag "2" reads the yid from the account for packageName; any other flag reads it from
        // the order info.
        if (fromFlag.equals("2")) {
            AccountInfo info = AccountManager.getInstance().getAccountByPkg(packageName);
            if (info != null) {
                token = info.getYid();
            }
        } else {
            OrderInfo info = PayManager.getInstance(activity).getOrderInfo(packageName);
            if (info != null) {
                token = info.getYid();
            }
        }

        return token;
    }

    final String getUid() {
        String uid = null;
        if (fromFlag.equals("2")) {
            AccountInfo info = AccountManager.getInstance().getAccountByPkg(packageName);
            if (info != null) {
                uid = info.getUid();
            }
        } else {
            OrderInfo info = PayManager.getInstance(activity).getOrderInfo(packageName);
            if (info != null) {
                uid = info.getUid();
            }
        }

        return uid;
    }

    final String getToken() {
        String token = null;
        // Flag "2" uses the account token; for orders the client package name is sent in its
        // place.
        if (fromFlag.equals("2")) {
            AccountInfo info = AccountManager.getInstance().getAccountByPkg(packageName);
            if (info != null) {
                token = info.getToken();
            }
        } else {
            OrderInfo info = PayManager.getInstance(activity).getOrderInfo(packageName);
            if (info != null) {
                token = info.getClientPkgName();
            }
        }

        return token;
    }

    final String getAppId() {
        String appId = null;
        // Flag "2" asks SdkManager for the app id; other flags take it from the order info.
        if (fromFlag.equals("2")) {
            appId = SdkManager.getAppId(activity, packageName);
        } else {
            OrderInfo info = PayManager.getInstance(activity).getOrderInfo(packageName);
            if (info != null) {
                appId = info.getAppId();
            }
        }

        return appId;
    }

}
