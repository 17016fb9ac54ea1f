package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.payment.util.Vw;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.dalrevex.apps.presenter.BasePresenter;
import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.adapter.CardRechargePresenter;
import com.vivo.sdkplugin.payment.adapter.RechargeGridAdapter;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.ResourceHelper;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment page for card recharge with card type "100004". In page mode 0 the user also picks an
 * amount from a grid. A card number and password are collected, validated, and then handed to the
 * channel-5 payment.
 */
@Instrumented
public final class CardRechargePage extends BasePage
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataLoadListener, PayResultCallback {

    private OrderInfo order = null;
    private TextView titleLeftText = null;
    private TextView titleRightText = null;
    private ImageView backButton = null;
    private GridView amountGrid = null;
    private Button submitButton = null;
    private RechargeGridAdapter amountAdapter = null;
    private CardRechargePresenter cardInput = null;
    private String[] amountOptions = null;
    private String selectedAmount = null;

    public CardRechargePage(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the layout shrinks when the keyboard opens and the
        // card fields stay reachable.
        getWindow().setSoftInputMode(16);
        setContentView("vivo_payment_jcard_recharge_input_layout");
        // Without an order for this caller the page has nothing to pay for, so it closes before
        // any view is bound.
        order = PayManager.getInstance(this.hostActivity).getOrderInfo(this.callerId);
        if (order == null) {
            finish();
            return;
        }
        titleLeftText = (TextView) findView("vivo_payment_title_left_text");
        titleRightText = (TextView) findView("vivo_payment_title_right_text");
        backButton = (ImageView) findView("vivo_payment_recharge_back");
        amountGrid = (GridView) findView("vivo_payment_recharge_amount_grid_view");
        TextView amountTitle = (TextView) findView("vivo_payment_recharge_amount_title");
        // Only page mode 0 offers fixed amounts. Other modes hide the grid and its title, and the
        // amount check in onClick is skipped for them.
        if (pageMode == 0) {
            // 获取金额区域label
            amountOptions = ResourceHelper.getStringArray("vivo_payment_jcard_recharge_amount");

            // 设置适配器
            amountAdapter = new RechargeGridAdapter(amountOptions, 4);

            // 关联gridview
            amountGrid.setAdapter(amountAdapter);

            // 设置gridview的单击事件
            amountGrid.setOnItemClickListener(this);
        } else {
            amountGrid.setVisibility(View.GONE);
            amountTitle.setVisibility(View.GONE);
        }

        // Pay type 0 shows the single-pay title. Other types show recharge or pay depending on
        // whether the order is confirmed.
        if (SdkManager.getPayType(hostActivity, callerId) == 0) {
            titleLeftText.setText(ResourceHelper.getString("vivo_single_pay_title"));
        } else {
            if (PayManager.getInstance(hostActivity).getOrderInfo(callerId).getConfirmed()) {
                titleLeftText.setText(ResourceHelper.getString("vivo_payment_vcoin_recharge"));
            } else {
                titleLeftText.setText(ResourceHelper.getString("vivo_payment_vcoin_pay"));
            }
        }
        // Channel 5 is the same channel passed to buildPayParams and createPayment below.
        String channelText = PaymentUtils.getChannelLabel(5);
        titleRightText.setText(channelText);
        backButton.setOnClickListener(this);
        View inputLayout = findView("vivo_payment_card_recharge_input_layout");
        cardInput = new CardRechargePresenter(callerId,
                                              inputLayout, pageHost, (ScrollView) findView("vivo_payment_jcard_scroll_view"));
        ((BasePresenter) cardInput).bind("100004");

        submitButton = (Button) findView("vivo_payment_btn_submit");
        submitButton.setOnClickListener(this);
        // Both listeners are registered per caller and are removed again in onDestroy.
        PayManager.getInstance(hostActivity).addPaymentResultListener(callerId, this);
        PayManager.getInstance(hostActivity).addLoadListener(callerId, this);
        TrackApi.addTrackEvent(hostActivity, "cardpay_show", "2", callerId, order.getUid(), pageMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance(hostActivity).removePaymentResultListener(callerId, this);
        PayManager.getInstance(hostActivity).removeLoadListener(callerId, this);
    }

    /**
     * Any pay result, success or error, closes this page.
     */
    @Override
    public void onPayResult(String errCode)
    {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // The cancel event is tracked for every pay type except 0, the same rule the back button
        // follows.
        if (SdkManager.getPayType(hostActivity, callerId) != 0) {
            TrackApi.addTrackEvent(hostActivity, "cardpay_cancel", "2", callerId, order.getUid(), pageMode);
        }
        return super.onBackPressed();
    }

    /**
     * Called when the payment data has loaded. It builds the parameters for page 19 in one of two
     * ways. A confirmed order gets pay params plus the recharge fields and two signatures. An
     * unconfirmed order gets config params with the order and recharge fields.
     */
    @Override
    public void onLoaded() {
        OrderInfo info = PayManager.getInstance(hostActivity).getOrderInfo(callerId);
        HashMap params;
        if (info.getConfirmed()) {
            params = PaymentUtils.buildPayParams(hostActivity, info, 5, callerId);
            params.put("rechargeOrderAmount", info.getRechargeAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            // "yid" is signed over the params gathered so far. "xid" is signed afterwards, so it
            // also covers "yid". Keep this order.
            params.put("yid", SignUtils.signParams(params, info.getYid()));
            params.put("xid", Vw.signUrl(Constants.RECHARGE_SIGN_URL, params));
        } else {
            params = PaymentUtils.buildConfigParams(hostActivity, callerId);
            params.put("signature", info.getSignature());
            params.put("appId", info.getAppId());
            String uid = order.getUid();

            // uid is only sent when it is non-empty.
            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("payChannel", "5");
            params.put("orderNumber", info.getTransNo());
            params.put("orderAmount", info.getOrderAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            params.put("rechargeOrderAmount", info.getRechargeAmount());
        }
        PageLauncher.startPage(hostActivity, 19, callerId, params);
    }

    @Override
    protected void applyOrientation() {
        // The page is portrait only. The orientation is set only when it differs, which avoids a
        // redundant request.
        if (hostActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, CardRechargePage.class);
        boolean openURL = false;
        if (view.getId() == backButton.getId())
        {
            if (SdkManager.getPayType(hostActivity, callerId) != 0) {
                TrackApi.addTrackEvent(hostActivity, "cardpay_cancel", "2", callerId, order.getUid(), pageMode);
            }
            finish();
        } else if (view.getId() == submitButton.getId()) {
            // 获取卡密
            String cardNo = cardInput.getCardNumber();
            String cardPwd = cardInput.getCardPassword();

            // 校验金额
            if(pageMode == 0){
                if(TextUtils.isEmpty(selectedAmount)){
                    Toast.makeText(hostActivity, ResourceHelper.getString("vivo_pay_card_amount_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 校验卡密输入
            String testCardNo = cardInput.getCardNumber();
            String testCardPwd = cardInput.getCardPassword();
            // Spaces are removed before the length check, so a number typed as "1234 5678 1234
            // 5678" counts as 16 digits.
            String strippedCardNo = testCardNo.trim().replace(" ", "");
            if(TextUtils.isEmpty(strippedCardNo)){
                Toast.makeText(hostActivity, ResourceHelper.getString("vivo_pay_card_num_empty"), Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(testCardPwd)){
                Toast.makeText(hostActivity, ResourceHelper.getString("vivo_pay_card_pwd_empty"), Toast.LENGTH_SHORT).show();
            }
            else if(strippedCardNo.length() != 16) {
                Toast.makeText(hostActivity, ResourceHelper.getFormattedString("vivo_pay_card_num_le_len", 16), Toast.LENGTH_SHORT).show();
            }
            else if(testCardPwd.trim().length() != 16){
                Toast.makeText(hostActivity, ResourceHelper.getFormattedString("vivo_pay_card_pwd_le_len", 16), Toast.LENGTH_SHORT).show();
            } else {
                openURL = true;
            }

            if (!openURL) {
                return;
            }
            // The raw cardNo and cardPwd are stored, not the stripped number. selectedAmount is
            // null outside mode 0.
            OrderInfo orderInfo = PayManager.getInstance(hostActivity).getOrderInfo(callerId);
            orderInfo.setCardType("100004");
            orderInfo.setCardNumber(cardNo);
            orderInfo.setCardPasswd(cardPwd);
            orderInfo.setSelectAmount(selectedAmount);
            orderInfo.setUid(order.getUid());

            PaymentUtils.createPayment(5, hostActivity, orderInfo).startPay(callerId);
        }
    }

    /**
     * Marks the tapped amount as selected and records its numeric part.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CrashTrail.getInstance().onItemClickEnter(view, position, CardRechargePage.class);
        amountAdapter.setSelectedIndex(position);
        amountAdapter.notifyDataSetChanged();

        String amountItem = amountOptions[position];
        // 去掉最后一个字符
        selectedAmount = amountItem.substring(0, amountItem.length() - 1);
    }
}
