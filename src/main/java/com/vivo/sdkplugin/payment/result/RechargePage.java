/*
 * Recharge or pay screen for one package's order. onCreate reads mPayType and remindPrice from
 * params, loads the OrderInfo from PayManager and registers this page for payment results and load
 * events. pay() creates a BasePayment for the channel and starts it. onLoaded launches page 19
 * with the order's parameters, and its result under 1001 refills the amount; for channels 7 and 8,
 * onRestart queries the result itself. Amounts are shown in yuan in the field and kept in fen in
 * remindPrice.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.payment.util.Vw;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.adapter.RechargeGridAdapter;
import com.vivo.sdkplugin.payment.parser.PayInfoParser;
import com.vivo.sdkplugin.payment.qqpay.QqPayPayment;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class RechargePage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener, DataLoadListener, PayResultCallback {
    private OrderInfo orderInfo;
    /**
     * Created again on every detect query in onRestart; it is not cancelable, so it stays until it
     * is dismissed in code.
     */
    LoadingDialog detectDialog;
    /**
     * Set by pay() for channels 7 and 8 and cleared by onRestart after one query, so each such
     * payment is checked at most once.
     */
    private boolean detectFlag = false;
    /**
     * False only when the game type is 2 and free pay is unsupported; it is one of the conditions
     * for the password-free route.
     */
    private boolean directPayAllowed = false;
    EditText amountEdit;
    private TextView titleLeftText;
    private TextView titleRightText;
    Button submitButton;
    private ImageView backButton;
    private GridView amountGrid;
    private String[] amountOptions;
    private int payType;
    /**
     * An amount in fen as a string: it starts from params and is overwritten by each valid submit.
     */
    private String remindPrice;
    /**
     * Built by the field initializer, so one callback serves every detect query of this page.
     */
    private RequestCallback detectCallback = new DetectResultCallback(this);

    public RechargePage(Activity context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        setContentLayout("vivo_payment_recharge_layout");
        getContentView().setBackgroundDrawable(new ColorDrawable(-1));
        // Integer.parseInt throws if mPayType is missing or not a number, before the null-order
        // check below.
        this.payType = Integer.parseInt((String) this.params.get("mPayType"));
        this.remindPrice = (String) this.params.get("remindPrice");
        this.orderInfo = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
        // Without an order the page finishes before any view or listener is set up.
        if (this.orderInfo == null) {
            Logger.i("RechargeActivity", "onCreate, mOrderInfo == null");
            finish();
            return;
        }
        this.titleLeftText = (TextView) findViewByName("vivo_payment_title_left_text");
        this.titleRightText = (TextView) findViewByName("vivo_payment_title_right_text");
        this.amountEdit = (EditText) findViewByName("vivo_payment_recharge_amount");
        this.submitButton = (Button) findViewByName("vivo_payment_btn_submit");
        this.amountGrid = (GridView) findViewByName("vivo_payment_recharge_amount_grid_view");
        this.backButton = (ImageView) findViewByName("vivo_payment_recharge_back");
        TextView tipsText = (TextView) findViewByName("vivo_payment_recharge_tips_text");
        // A confirmed order titles the page as a recharge and shows tips. Otherwise the title says
        // pay, and a preset remindPrice in fen is shown in yuan: for example, 100 fen is one yuan.
        if (this.orderInfo.getConfirmed()) {
            this.titleLeftText.setText(ResourceUtils.getString("vivo_payment_vcoin_recharge"));
            tipsText.setText(ResourceUtils.getString("vivo_payment_recharge_tips_msgs"));
        } else {
            this.titleLeftText.setText(ResourceUtils.getString("vivo_payment_vcoin_pay"));
            if (!TextUtils.isEmpty(this.remindPrice)) {
                this.amountEdit.setText(PaymentUtils.fenToYuan(Long.parseLong(this.remindPrice)));
            }
        }
        this.titleRightText.setText(PaymentUtils.getChannelLabel(Integer.parseInt((String) this.params.get("mPayType"))));
        this.amountEdit.addTextChangedListener(new AmountTextWatcher(this));
        this.submitButton.setOnClickListener(this);
        // Submit starts disabled, and onResume enables it once the page is shown.
        this.submitButton.setEnabled(false);
        this.backButton.setOnClickListener(this);
        this.amountOptions = ResourceUtils.getStringArray("vivo_payment_recharge_amount");
        this.amountGrid.setAdapter(new RechargeGridAdapter(this.amountOptions));
        this.amountGrid.setOnItemClickListener(this);
        // Both listeners are keyed by packageName and removed with the same key in onDestroy.
        PayManager.getInstance(this.activity).addPaymentResultListener(this.packageName, this);
        PayManager.getInstance(this.activity).addLoadListener(this.packageName, this);
        Logger.d("RechargeActivity", "mPayType = " + this.payType + " mRemindPrice = " + this.remindPrice);
        // When paying an order (not a plain recharge), start the payment right away
        if (!this.orderInfo.getConfirmed()) {
            pay(this.remindPrice);
        }
        TrackApi.addTrackEvent(this.activity, "amount_show", String.valueOf(this.payType), this.packageName, this.orderInfo.getUid(), this.pageMode);
        // Example: game type 2 with free pay unsupported gives false; any other game type gives
        // true whatever the support.
        if (SdkManager.getGameType(this.activity, this.packageName) != 2 || AccountConfig.getInstance(this.activity).isFreePaySupported()) {
            this.directPayAllowed = true;
        } else {
            this.directPayAllowed = false;
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored, so a result without data leaves the page unchanged.
        if (data != null) {
            // 1001 comes back from page 19, launched in onLoaded; its remindPrice extra is in fen
            // and must parse as a long.
            if (requestCode == 1001) {
                String price = data.getStringExtra("remindPrice");
                this.amountEdit.setText(PaymentUtils.fenToYuan(Long.parseLong(price)));
                return;
            }
            // Any other request code must carry extras with pay_result. "success" calls
            // notifyLoadListeners for the package, "fail" sets -401, "cancel" sets -400, and any
            // other value is ignored.
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                PayManager.getInstance(this.activity).notifyLoadListeners(this.packageName);
            } else if (payResult.equalsIgnoreCase("fail")) {
                PayManager.getInstance(this.activity).setStatus(-401);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                PayManager.getInstance(this.activity).setStatus(-400);
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Runs on every resume, which also undoes the disable set on submit when the user comes
        // back.
        this.submitButton.setEnabled(true);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        PayManager.getInstance(this.activity).removePaymentResultListener(this.packageName, this);
        PayManager.getInstance(this.activity).removeLoadListener(this.packageName, this);
    }

    @Override
    public final void onPaymentResult(String result) {
        Logger.i("RechargeActivity", "onPaymentResult, activity finish");
        // The result value is not inspected: any result closes the page.
        finish();
    }

    @Override
    public final boolean onBackPressed() {
        // Back is tracked as amount_cancel with "1", the same event the back button sends in
        // onClick.
        TrackApi.addTrackEvent(this.activity, "amount_cancel", "1", this.packageName, this.orderInfo.getUid(), this.pageMode);
        return super.onBackPressed();
    }

    @Override
    public final void onLoaded() {
        // Reads the current order from PayManager rather than the one held since onCreate.
        OrderInfo info = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
        String key;
        String value;
        HashMap<String, String> params;
        // A confirmed order sends signed pay params, and payChannel is put only after yid and xid
        // are computed.
        if (info.getConfirmed()) {
            params = PaymentUtils.buildPayParams(this.activity, info, this.payType, this.packageName);
            params.put("rechargeOrderAmount", info.getRechargeAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            params.put("yid", SignUtils.signParams(params, info.getYid()));
            params.put("xid", Vw.signUrl(Constants.RECHARGE_URL, params));
            // key and value carry one last put made after the branch: payChannel here,
            // rechargeOrderAmount in the other branch.
            key = "payChannel";
            value = String.valueOf(this.payType);
        } else {
            params = PaymentUtils.buildConfigParams(this.activity, this.packageName);
            params.put("signature", info.getSignature());
            params.put("appId", info.getAppId());
            // key first holds the uid for the optional put and is then reused for the final field
            // name.
            key = this.orderInfo.getUid();
            // A null or empty uid is left out rather than sent blank.
            if (!TextUtils.isEmpty(key)) {
                params.put("uid", key);
            }
            params.put("payChannel", String.valueOf(this.payType));
            params.put("orderNumber", info.getTransNo());
            params.put("orderAmount", info.getOrderAmount());
            params.put("rechargeOrderNumber", info.getRechargeNumber());
            key = "rechargeOrderAmount";
            value = this.remindPrice;
        }
        params.put(key, value);
        // Page 19 gets these params and answers under request code 1001, which onActivityResult
        // handles.
        PageLauncher.launchForResult(this.activity, 19, this.packageName, params, 1001);
    }

    @Override
    protected final void applyOrientation() {
        // 1 is SCREEN_ORIENTATION_PORTRAIT; the orientation is requested only when it differs.
        if (this.activity.getRequestedOrientation() != 1) {
            this.activity.setRequestedOrientation(1);
        }
    }

    /**
     * QqPayPayment calls this after its order loads, to undo the disable set on submit.
     */
    public final void enableSubmitButton() {
        this.submitButton.setEnabled(true);
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view,RechargePage.class);
        if (view.getId() == this.submitButton.getId()) {
            String amount = this.amountEdit.getText().toString();
            // Empty, blank or zero-fen amounts are rejected; for example, "0" or "0.00" gives 0
            // fen.
            if (TextUtils.isEmpty(amount.trim()) || PaymentUtils.yuanToFen(amount) == 0) {
                Toast.makeText(this.activity, ResourceUtils.getString("vivo_payment_recharge_amount_tips"), 0).show();
            } else if (this.payType != 2 || Double.valueOf(amount) >= 1.0d) {
                long price = PaymentUtils.yuanToFen(amount);
                // The fen value replaces remindPrice, so onLoaded and onRestart later send this
                // amount.
                this.remindPrice = String.valueOf(price);
                // Signed recharges within the limit go through the password-free confirmation
                if (price > AccountConfig.getInstance(this.activity).getFreePayLimit() || !this.orderInfo.getConfirmed() || !((String) this.params.get("isSign")).equals("1") || this.payType != 1 || !this.directPayAllowed) {
                    // Any failed condition takes the normal route: a price over the free-pay
                    // limit, an unconfirmed order, isSign other than "1", a channel other than 1,
                    // or direct pay not allowed. Example: a confirmed, signed channel-1 recharge
                    // of 500 fen with a 1000-fen limit and direct pay allowed goes to the
                    // confirmation instead.
                    this.orderInfo.setPayType(0);
                    pay(this.remindPrice);
                    this.amountEdit.clearFocus();
                    // The button stays disabled while the payment starts, and EnableSubmitRunnable
                    // is posted to run 1000 ms later.
                    this.submitButton.setEnabled(false);
                    new Handler().postDelayed(new EnableSubmitRunnable(this), 1000);
                } else {
                    // Pay type 2 on the order marks the password-free route; the normal route
                    // resets it to 0 first.
                    this.orderInfo.setPayType(2);
                    PaymentUtils.showFreePayConfirm(this.activity, this.packageName, price, this.orderInfo);
                }
                TrackApi.addTrackEvent(this.activity, "amount_submit", "1", this.packageName, this.orderInfo.getUid(), this.pageMode);
            } else {
                // Reached only on channel 2 with less than 1.0 yuan.
                Toast.makeText(this.activity, ResourceUtils.getString("vivo_payment_recharge_uppay_amount_tips"), 0).show();
            }
        } else if (view.getId() == this.backButton.getId()) {
            TrackApi.addTrackEvent(this.activity, "amount_cancel", "1", this.packageName, this.orderInfo.getUid(), this.pageMode);
            finish();
        }
    }

    private void pay(String amount) {
        // A payment starts unless channel 2 gets a non-empty amount under 100 fen; an empty amount
        // passes. Example: channel 2 with "50" shows the toast, while channel 2 with "100", or
        // channel 1 with "50", starts a payment.
        if (this.payType != 2 || TextUtils.isEmpty(amount) || Long.parseLong(amount) >= 100) {
            // These channels return to the page later, so the result is queried in onRestart
            if (this.payType == 7 || this.payType == 8) {
                this.detectFlag = true;
                Logger.i("RechargeActivity", "pay, mDetectFlag = " + this.detectFlag);
            }
            // The amount is stored on the shared order before the payment object is created from
            // it.
            this.orderInfo.setRechargeAmount(String.valueOf(amount));
            BasePayment payment = PaymentUtils.createPayment(this.payType, this.activity, this.orderInfo);
            // A null from createPayment starts nothing and shows no message.
            if (payment != null) {
                // Only channel 8 gets this page as host, so QqPayPayment can re-enable submit.
                if (this.payType == 8) {
                    ((QqPayPayment) payment).setHost(this);
                }
                payment.startPayment(this.packageName);
            }
            return;
        }
        Toast.makeText(this.activity, ResourceUtils.getString("vivo_payment_recharge_uppay_amount_tips"), 0).show();
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        Logger.i("RechargeActivity", "onRestart, mDetectFlag = " + this.detectFlag);
        // Runs once per flagged payment when the page comes back; the dialog cannot be cancelled,
        // by touch or by back, while the query runs.
        if (this.detectFlag) {
            this.detectDialog = new LoadingDialog(this.activity);
            this.detectDialog.setMessage(ResourceUtils.getString("vivo_payment_detect_loading_text"));
            this.detectDialog.setCanceledOnTouchOutside(false);
            this.detectDialog.setCancelable(false);
            this.detectDialog.show();
            OrderInfo info = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
            // A confirmed order queries RECHARGE_RESULT_URL with the same signed params that
            // onLoaded builds; an unconfirmed one queries PAY_RESULT_URL with the order fields and
            // remindPrice.
            if (info.getConfirmed()) {
                HashMap<String, String> params = PaymentUtils.buildPayParams(this.activity, info, this.payType, this.packageName);
                params.put("rechargeOrderAmount", info.getRechargeAmount());
                params.put("rechargeOrderNumber", info.getRechargeNumber());
                params.put("yid", SignUtils.signParams(params, info.getYid()));
                params.put("xid", Vw.signUrl(Constants.RECHARGE_URL, params));
                params.put("payChannel", String.valueOf(this.payType));
                // Both replies go to detectCallback and are parsed by PayInfoParser.
                RequestManager.addEntityRequest(this.activity, 1, Constants.RECHARGE_RESULT_URL, params, this.detectCallback, new PayInfoParser(this.activity));
            } else {
                HashMap<String, String> params = PaymentUtils.buildConfigParams(this.activity, this.packageName);
                params.put("signature", info.getSignature());
                params.put("appId", info.getAppId());
                String orderNumber = this.orderInfo.getUid();
                // The uid is sent only when it is non-empty.
                if (!TextUtils.isEmpty(orderNumber)) {
                    params.put("uid", orderNumber);
                }
                params.put("payChannel", String.valueOf(this.payType));
                params.put("orderNumber", info.getTransNo());
                params.put("orderAmount", info.getOrderAmount());
                params.put("rechargeOrderNumber", info.getRechargeNumber());
                params.put("rechargeOrderAmount", this.remindPrice);
                RequestManager.addEntityRequest(this.activity, 1, Constants.PAY_RESULT_URL, params, this.detectCallback, new PayInfoParser(this.activity));
            }
            // Cleared after the request is queued, so a later restart sends no further query.
            this.detectFlag = false;
            this.detectFlag = false;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CrashTrail.getInstance().onItemClickEnter(view,position,RechargePage.class);
        Logger.d("RechargeActivity", "onItemClick, position = " + position + " listLength = " + this.amountOptions.length);
        // A position beyond the option array is ignored.
        if (this.amountOptions != null && this.amountOptions.length > position) {
            String amount = this.amountOptions[position];
            // The last two characters of each option are dropped before it fills the field; for
            // example, an option of five characters keeps its first three, and the change then
            // reaches AmountTextWatcher.
            this.amountEdit.setText(amount.substring(0, amount.length() - 2));
        }
    }
}
