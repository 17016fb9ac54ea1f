/*
 * Card payment page on channel 5, where the card number and password are entered and, in page mode
 * 0, an amount is picked from a grid. onCreate loads the order from PayManager and finishes at
 * once if there is none. Otherwise it builds the views and registers the page as payment-result
 * and load listener; onDestroy removes both. Submit validates the input, writes the card data into
 * PayManager's OrderInfo and starts a channel 5 payment. onLoaded builds request params, signed
 * when the order is confirmed, and launches page 19, while any payment result closes the page.
 */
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

import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.adapter.CardRechargePresenter;
import com.vivo.sdkplugin.payment.adapter.RechargeGridAdapter;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class CardRechargePage extends BasePage
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        DataLoadListener, PayResultCallback {

    /**
     * Set in onCreate; when it is null the page finishes there, before any listener or click
     * handler is registered.
     */
    private OrderInfo order = null;
    private TextView titleLeftText = null;
    private TextView titleRightText = null;
    private ImageView backButton = null;
    private GridView amountGrid = null;
    private Button submitButton = null;
    private RechargeGridAdapter amountAdapter = null;
    private CardRechargePresenter cardInput = null;
    /**
     * Filled only in page mode 0; the grid adapter is built from this same array, so grid
     * positions index it directly.
     */
    private String[] amountOptions = null;
    /**
     * The chosen grid label without its last character; a label of length 4 keeps its first 3. It
     * stays null outside page mode 0.
     */
    private String selectedAmount = null;

    public CardRechargePage(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 16 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, so the window resizes around
        // the keyboard and the card fields in the scroll view stay reachable.
        activity.getWindow().setSoftInputMode(16);
        setContentLayout("vivo_payment_jcard_recharge_input_layout");
        order = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
        if (order == null) {
            finish();
            return;
        }
        titleLeftText = (TextView) findViewByName("vivo_payment_title_left_text");
        titleRightText = (TextView) findViewByName("vivo_payment_title_right_text");
        backButton = (ImageView) findViewByName("vivo_payment_recharge_back");
        amountGrid = (GridView) findViewByName("vivo_payment_recharge_amount_grid_view");
        TextView amountTitle = (TextView) findViewByName("vivo_payment_recharge_amount_title");
        // Outside mode 0 the grid and its title are hidden, selectedAmount stays null and submit
        // skips the amount check.
        if (pageMode == 0) {
            // 获取金额区域label
            amountOptions = ResourceUtils.getStringArray("vivo_payment_jcard_recharge_amount");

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

        // Game type 0 gets the single-pay title; other types pick recharge or pay text from the
        // order's confirmed flag.
        if (SdkManager.getGameType(activity, packageName) == 0) {
            titleLeftText.setText(ResourceUtils.getString("vivo_single_pay_title"));
        } else {
            if (PayManager.getInstance(activity).getOrderInfo(packageName).getConfirmed()) {
                titleLeftText.setText(ResourceUtils.getString("vivo_payment_vcoin_recharge"));
            } else {
                titleLeftText.setText(ResourceUtils.getString("vivo_payment_vcoin_pay"));
            }
        }
        // Channel 5 is the same channel later passed to buildPayParams and createPayment.
        String channelText = PaymentUtils.getChannelLabel(5);
        titleRightText.setText(channelText);
        backButton.setOnClickListener(this);
        View inputLayout = findViewByName("vivo_payment_card_recharge_input_layout");
        cardInput = new CardRechargePresenter(packageName,
                                              inputLayout, getContentView(), (ScrollView) findViewByName("vivo_payment_jcard_scroll_view"));
        // "100004" is the same card type that submit writes onto the order.
        cardInput.bind("100004");

        submitButton = (Button) findViewByName("vivo_payment_btn_submit");
        submitButton.setOnClickListener(this);
        // Both registrations are keyed by packageName and are undone in onDestroy.
        PayManager.getInstance(activity).addPaymentResultListener(packageName, this);
        PayManager.getInstance(activity).addLoadListener(packageName, this);
        TrackApi.addTrackEvent(activity, "cardpay_show", "2", packageName, order.getUid(), pageMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.getInstance(activity).removePaymentResultListener(packageName, this);
        PayManager.getInstance(activity).removeLoadListener(packageName, this);
    }

    @Override
    public void onPaymentResult(String errCode)
    {
        // Every result code closes the page; errCode is not examined.
        finish();
    }

    @Override
    public boolean onBackPressed() {
        // The cancel event is recorded only for non-zero game types; back navigation goes ahead
        // either way.
        if (SdkManager.getGameType(activity, packageName) != 0) {
            TrackApi.addTrackEvent(activity, "cardpay_cancel", "2", packageName, order.getUid(), pageMode);
        }
        return super.onBackPressed();
    }

    @Override
    public void onLoaded() {
        // Fetched again from PayManager, so it holds the card data written by onClick.
        OrderInfo info = PayManager.getInstance(activity).getOrderInfo(packageName);
        HashMap params;
        // Confirmed orders get channel 5 pay params plus the recharge fields and two signatures;
        // unconfirmed ones get config params with the order's own fields.
        if (info.getConfirmed()) {
            params = PaymentUtils.buildPayParams(activity, info, 5, packageName);
            params.put("rechargeOrderAmount", info.getRechargeAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            // yid is put before xid is computed, so the URL signature in xid covers yid as well.
            params.put("yid", SignUtils.signParams(params, info.getYid()));
            params.put("xid", Vw.signUrl(Constants.RECHARGE_URL, params));
        } else {
            params = PaymentUtils.buildConfigParams(activity, packageName);
            params.put("signature", info.getSignature());
            params.put("appId", info.getAppId());
            // The uid comes from the order loaded in onCreate and is sent only when it is
            // non-empty.
            String uid = order.getUid();

            if (!TextUtils.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("payChannel", "5");
            params.put("orderNumber", info.getTransNo());
            params.put("orderAmount", info.getOrderAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            params.put("rechargeOrderAmount", info.getRechargeAmount());
        }
        PageLauncher.launch(activity, 19, packageName, params);
    }

    @Override
    protected void applyOrientation() {
        // The orientation is requested only when it differs, so an already portrait activity is
        // left untouched.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, CardRechargePage.class);
        // It becomes true only when every input check passes; every failed check has shown its
        // toast by then.
        boolean openURL = false;
        if (view.getId() == backButton.getId())
        {
            if (SdkManager.getGameType(activity, packageName) != 0) {
                TrackApi.addTrackEvent(activity, "cardpay_cancel", "2", packageName, order.getUid(), pageMode);
            }
            finish();
        } else if (view.getId() == submitButton.getId()) {
            // 获取卡密
            String cardNo = cardInput.getCardNumber();
            String cardPwd = cardInput.getCardPassword();

            // 校验金额
            if(pageMode == 0){
                // In mode 0 nothing else is checked until an amount has been chosen.
                if(TextUtils.isEmpty(selectedAmount)){
                    Toast.makeText(activity, ResourceUtils.getString("vivo_pay_card_amount_empty"), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // 校验卡密输入
            String testCardNo = cardInput.getCardNumber();
            String testCardPwd = cardInput.getCardPassword();
            // "1234 5678 9012 3456" becomes 16 digits and passes the length check. The password is
            // only trimmed, so inner spaces count toward its 16 characters.
            String strippedCardNo = testCardNo.trim().replace(" ", "");
            if(TextUtils.isEmpty(strippedCardNo)){
                Toast.makeText(activity, ResourceUtils.getString("vivo_pay_card_num_empty"), Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(testCardPwd)){
                Toast.makeText(activity, ResourceUtils.getString("vivo_pay_card_pwd_empty"), Toast.LENGTH_SHORT).show();
            }
            else if(strippedCardNo.length() != 16) {
                Toast.makeText(activity, ResourceUtils.getFormattedString("vivo_pay_card_num_le_len", 16), Toast.LENGTH_SHORT).show();
            }
            else if(testCardPwd.trim().length() != 16){
                Toast.makeText(activity, ResourceUtils.getFormattedString("vivo_pay_card_pwd_le_len", 16), Toast.LENGTH_SHORT).show();
            } else {
                openURL = true;
            }

            if (!openURL) {
                return;
            }
            // This is PayManager's shared OrderInfo; onLoaded reads the same object when it builds
            // its request.
            OrderInfo orderInfo = PayManager.getInstance(activity).getOrderInfo(packageName);
            orderInfo.setCardType("100004");
            orderInfo.setCardNumber(cardNo);
            orderInfo.setCardPasswd(cardPwd);
            // Outside mode 0 this stores null.
            orderInfo.setSelectAmount(selectedAmount);
            orderInfo.setUid(order.getUid());

            PaymentUtils.createPayment(5, activity, orderInfo).startPayment(packageName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CrashTrail.getInstance().onItemClickEnter(view, position, CardRechargePage.class);
        // notifyDataSetChanged redraws the grid so the highlight moves to the tapped cell.
        amountAdapter.setSelectedIndex(position);
        amountAdapter.notifyDataSetChanged();

        String amountItem = amountOptions[position];
        // 去掉最后一个字符
        selectedAmount = amountItem.substring(0, amountItem.length() - 1);
    }
}
