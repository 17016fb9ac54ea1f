/*
 * Lets the user pick a payment channel for the order stored in PayManager under the page's
 * package, in one of two modes chosen by orderInfo.getConfirmed(). Unconfirmed orders take their
 * channel list from PayChannelManager at once; confirmed orders fetch it from the server, with
 * this page as the request callback filling the list in onSuccess or showing a retry view in
 * onFailure. Submitting dispatches on the selected channel's pay type and sets pending flags that
 * onResume (a detection request) and onLoaded (launching page 19) consume later. The page
 * registers itself with PayManager for load and payment-result events in onCreate, drops both in
 * onPause and re-adds them on later resumes.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.TempUpdateDialog;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayChannelManager;
import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.adapter.ChannelAdapter;
import com.vivo.sdkplugin.payment.model.PayChannelResult;
import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.parser.PayChannelParser;
import com.vivo.sdkplugin.payment.parser.PayInfoParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.sdkplugin.payment.util.SignUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class SelectChannelPage extends BasePage
        implements View.OnClickListener, DataLoadListener,
        PayResultCallback, RequestCallback {

    // region View
    private TextView titleView;
    private ListView channelList;
    TextView submitButton;
    private ImageView backButton;
    private TextView moreChannelView;
    private View retryLayout;
    private View loadingLayout;
    private View channelLayout;
    private TextView errorText;
    // endregion

    // region Data
    private HashMap requestParams;
    /**
     * Replaced on every title-button click; the feedback and free-payment listeners dismiss
     * whichever instance is current.
     */
    PopupWindow popupWindow;
    /**
     * Overwritten in onCreate with PayManager's order; when that is null the page finishes before
     * using it.
     */
    OrderInfo orderInfo = new OrderInfo();
    /**
     * Horizontal popup offset; onCreate swaps in a separate value when the free-payment button is
     * hidden and only one button remains.
     */
    int popWindowOffset;
    /**
     * Created in onResume only when a detection request is sent; DataLoadCallback dismisses it
     * when that request ends.
     */
    LoadingDialog loadingDialog;

    private ChannelAdapter channelAdapter;
    /**
     * Holds ChannelInfo items; submit and onLoaded index it with channelAdapter.getSelected().
     */
    private ArrayList channels;
    
    /**
     * Pay type of the channel chosen at the last submit, reused by the detection request and the
     * recharge report.
     */
    private int payType;
    /**
     * Amount in fen (it is passed through fenToYuan for display), parsed from params with 0 as
     * default and compared with the free-pay limit on submit.
     */
    private long remindPrice;
    /**
     * 1 means signed for free pay and 2 not signed, as onSuccess sets it; parsing defaults to 1.
     */
    private int signStatus;
    
    // region State Flags
    private boolean channelsLoaded = false;
    /**
     * The first onResume only sets this, because onCreate already registered the listeners; later
     * resumes re-register what onPause removed.
     */
    private boolean resumed = false;
    /**
     * Set after a payment starts for game type 0; onLoaded then launches the report page for the
     * selected channel.
     */
    private boolean payReportPending = false;
    /**
     * Cleared at the start of each submit and set when a free-pay confirmation is shown or a free
     * payment is started.
     */
    private boolean rechargeReportPending = false;
    /**
     * Set for pay types 7 and 8 under game type 0; the next onResume sends one detection request
     * and clears it.
     */
    private boolean detectPending = false;  // mDetectFlag
    private boolean payLaunched = false;
    /**
     * Computed at the end of onCreate and required by both free-pay branches of submit.
     */
    private boolean canSignPay = false;
    // endregion
    // endregion

    // region Listeners
    private RequestCallback dataCallback = new DataLoadCallback(this);
    /**
     * Both handlers are passed to the TempUpdateDialog shown for test-mode orders.
     */
    View.OnClickListener cancelClickListener = new CancelClickListener(this);
    View.OnClickListener postClickListener = new PostClickListener(this);
    // endregion

    public SelectChannelPage(Activity activity, Map params) {
        super(activity, params);
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        // Must come before the findViewByName lookups below, which search this layout.
        setContentLayout("vivo_payment_select_channel_layout");

        // For a recharge call (non-empty isRecharge) PaymentUtils.detectOrderInfo must succeed;
        // otherwise the page closes before registering any listener.
        if (!TextUtils.isEmpty((String) params.get("isRecharge")) && !PaymentUtils.detectOrderInfo(activity, packageName, params)) {
            finish();
            return;
        }
        
        this.orderInfo = PayManager.getInstance(activity).getOrderInfo(packageName);
        if (this.orderInfo == null) {
            Logger.info("SelectChannelActivity", "onCreate, mOrderInfo == null");
            finish();
            return;
        }
        
        // Unconfirmed orders use locally known channels and need no request, so the list is ready
        // immediately.
        if (!this.orderInfo.getConfirmed()) {
            channels = PayChannelManager.getInstance().getSinglePayChannels(activity, packageName);
            // The mPayPosition parameter must hold a decimal integer, as Integer.parseInt throws
            // on a missing or non-numeric value.
            int splayPosition = Integer.parseInt((String) params.get("mPayPosition"));
            Logger.debug("SelectChannelActivity", "onCreate, selectPosition = " + splayPosition);

            PaymentUtils.selectItem(channels, splayPosition);

            SdkManager.getInstance();
            // For non-zero game types the recharge amount, sign status (default 1) and the current
            // free-pay check state are read from params; the check state marks the first channel.
            if (SdkManager.getGameType(activity, packageName) != 0) {
                remindPrice = AppUtils.parseLong((String) params.get("remindPrice"), 0L);
                signStatus = AppUtils.parseInt((String) params.get("isSign"), 1);
                boolean isChecked = AppUtils.parseBoolean((String) params.get("mIsFreePayCheckedNow"), false);
                PaymentUtils.setFirstSelected(channels, isChecked);
            }

            PayManager.getInstance(activity).addLoadListener(packageName, this);
            channelsLoaded = true;
        } else {
            // Channels are loaded from the server
            requestParams = PaymentUtils.buildQueryParams(activity, packageName);
            requestParams.put("appId", orderInfo.getAppId());
            requestParams.put("token", orderInfo.getClientPkgName());
            requestParams.put("uid", orderInfo.getUid());
            requestParams.put("yid", SignUtils.signParams(requestParams, orderInfo.getYid()));
            RequestManager.addEntityRequest(activity, 1, Constants.PAY_CHANNEL_URL, requestParams, this, new PayChannelParser(activity));
            if (orderInfo.getTestMode())
                new TempUpdateDialog(activity, 3, postClickListener, cancelClickListener, packageName).show();
        }
        PayManager.getInstance(activity).addPaymentResultListener(packageName, this);
        
        this.titleView = (TextView) findViewByName("vivo_payment_select_channel_title");
        this.channelList = (ListView) findViewByName("vivo_payment_channel_list");
        this.submitButton = (TextView) findViewByName("vivo_payment_btn_submit");
        this.moreChannelView = (TextView) findViewByName("vivo_payment_more_channel");
        this.backButton = ((ImageView) findViewByName("vivo_payment_select_channel_back_button"));
        this.channelLayout = findViewByName("vivo_payment_channel_layout");
        this.loadingLayout = findViewByName("vivo_payment_request_loading_layout");
        this.retryLayout = findViewByName("vivo_payment_channel_retry_layout");
        this.errorText = ((TextView) findViewByName("vivo_payment_error_text"));
        
        // Confirmed mode shows the loading view and keeps submit disabled until onSuccess fills
        // the list.
        if (this.orderInfo.getConfirmed()) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            channelLayout.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            submitButton.setText(ResourceUtils.getString("vivo_payment_recharge_btn"));
            titleView.setText(ResourceUtils.getString("vivo_payment_recharge_channel_title"));
        } else {
            loadingLayout.setVisibility(View.GONE);
            titleView.setText(ResourceUtils.getString("vivo_payment_select_channel_title"));
            channelAdapter = new ChannelAdapter(channels, 1);
            channelList.setAdapter(channelAdapter);

            SdkManager.getInstance();
            // Non-zero game types label submit with remindPrice converted from fen to yuan; game
            // type 0 shows the order amount instead.
            if (SdkManager.getGameType(activity, packageName) != 0) {
                submitButton.setText(ResourceUtils.getFormattedString("vivo_payment_submit_btn_recharge", new Object[]{ PaymentUtils.fenToYuan(remindPrice) }));
            } else {
                submitButton.setText( ResourceUtils.getFormattedString("vivo_payment_single_submit_btn_text", new Object[]{ PayManager.getInstance(activity).getOrderInfo(packageName).getOrderAmount() }));
            }
        }

        View titleLayout = findViewByName("vivo_payment_select_channel_title_layout");
        // Inflated without a parent because it becomes the PopupWindow's content in
        // TitlePopupClickListener.
        View frameLayout = ResourceUtils.inflate("vivo_payment_title_right_layout", (ViewGroup)null);
        TextView feedbackButton = (TextView)ResourceUtils.findView("vivo_feedback_btn", frameLayout);
        TextView appPayBtn = (TextView)ResourceUtils.findView("vivo_free_payment_btn", frameLayout);
        feedbackButton.setOnClickListener(new FeedbackClickListener(this));
        appPayBtn.setOnClickListener(new FreePayClickListener(this));
        ImageView titleRightBtn = (ImageView)findViewByName("vivo_pay_title_right_btn");
        this.popWindowOffset = ResourceUtils.getDimension("vivo_pay_title_right_pop_window_offset");

        boolean isTestMode = this.orderInfo.getTestMode();
        // Game type 2, game type 0 and test-mode orders hide the free-payment button, give
        // feedback the question icon and switch to the single-button offset.
        if (SdkManager.getGameType(activity, packageName) == 2 || isTestMode || SdkManager.getGameType(activity, packageName) == 0) {
            feedbackButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_ques_btn", "drawable"));
            appPayBtn.setVisibility(View.GONE);
            this.popWindowOffset = ResourceUtils.getDimension("vivo_pay_title_right_single_pop_window_offset");
        }

        titleRightBtn.setVisibility(View.VISIBLE);
        titleRightBtn.setOnClickListener(new TitlePopupClickListener(this, frameLayout, titleLayout));
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreChannelView.setVisibility(View.GONE);
        // Retry clicks go to onClick, which reissues the channel request.
        retryLayout.setOnClickListener(this);

        // canSignPay is false only for game type 2 when the account config does not support free
        // pay.
        if (SdkManager.getGameType(activity, packageName) != 2 || AccountConfig.getInstance(activity).isFreePaySupported()) {
            canSignPay = true;
        } else {
            canSignPay = false;
        }
        // Forcing signStatus to 2 for game type 1 in test mode makes the direct free-pay branch of
        // submit, which needs signStatus 1, unreachable.
        if (SdkManager.getGameType(activity, packageName) == 1 && orderInfo.getTestMode()) {
            signStatus = 2;
        }
    }

    /**
     * Request 101 returns the sign result, which is passed on before the page closes;
     * other results carry a <code>pay_result</code> extra.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 comes from FreePayClickListener; its isSign flag is returned with result
        // code 0 (RESULT_CANCELED).
        if (requestCode == 101 && data != null) {
            boolean isSign = data.getBooleanExtra("isSign", false);
            Intent intent = new Intent();
            Logger.info("SelectChannelActivity", "onActivityResult, isSign = " + isSign);
            intent.putExtra("isSign", isSign);
            activity.setResult(0, intent);
            finish();
        } else {
            // Other results need extras holding pay_result: "success" notifies the load listeners,
            // "fail" sets status -401, "cancel" sets -400, and any other value changes nothing.
            if (data != null) {
                String result = data.getExtras().getString("pay_result");
                if (result.equalsIgnoreCase("success"))
                    PayManager.getInstance(activity).notifyLoadListeners(packageName);
                else if (result.equalsIgnoreCase("fail"))
                    PayManager.getInstance(activity).setStatus(-401);
                else if (result.equalsIgnoreCase("cancel"))
                    PayManager.getInstance(activity).setStatus(-400);
            }
        }
    }

    @Override
    public final void onFailure(RequestError error) {
        Logger.info("SelectChannelActivity", "onDataLoadFailed");
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        String serverMsg = error.getServerMessage();
        CharSequence message;
        // Error type 0 shows a local generic message; every other type shows the server's message.
        if (error.getErrorType() == 0) {
            message = ResourceUtils.getString("vivo_pay_loading_failed");
        } else {
            message = serverMsg;
        }
        errorText.setText(message);
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        Logger.info("SelectChannelActivity", "onDataLoadSucceeded");
        // The PayChannelParser result must be a PayChannelResult; the list, adapter and submit
        // state are rebuilt from it, and signStatus becomes 1 when free pay is signed, else 2.
        PayChannelResult data = (PayChannelResult)loadResult;
        this.channels = data.getChannels();
        this.loadingLayout.setVisibility(View.GONE);
        this.retryLayout.setVisibility(View.GONE);
        this.channelLayout.setVisibility(View.VISIBLE);
        this.channelAdapter = new ChannelAdapter(this.channels, 1);
        this.channelList.setAdapter(this.channelAdapter);
        this.submitButton.setEnabled(true);
        this.channelsLoaded = true;
        AccountConfig.getInstance(activity).updateFreePayInfo(data);
        this.signStatus = data.isSignedFreePay() ? 1 : 2;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Submit is disabled during a submit; returning to a page with a loaded list enables it
        // again.
        if (resumed && channelsLoaded)
            submitButton.setEnabled(true);
        // Re-adds the listeners onPause removed, with the load listener only for unconfirmed
        // orders as in onCreate.
        if (resumed && orderInfo != null) {
            if (!orderInfo.getConfirmed())
                PayManager.getInstance(activity).addLoadListener(packageName, this);
            PayManager.getInstance(activity).addPaymentResultListener(packageName, this);
        }
        if (!resumed)
            resumed = true;

        Logger.info("SelectChannelActivity", "onResume, mPayType = " + payType + " mDetectFlag = " + detectPending);
        // Runs once after returning from a pay type 7 or 8 payment: a non-cancelable dialog covers
        // the detection request, falling back to this page's order when PayManager no longer holds
        // one, and the flag is cleared so later resumes skip it.
        if (detectPending) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(ResourceUtils.getString("vivo_payment_detect_loading_text"));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            OrderInfo orderInfo = PayManager.getInstance(activity).getOrderInfo(packageName);
            if (orderInfo == null)
                orderInfo = this.orderInfo;
            HashMap params = PaymentUtils.buildConfigParams(activity, packageName);
            params.put("orderNumber", orderInfo.getTransNo());
            params.put("orderAmount", orderInfo.getOrderAmount());
            params.put("signature", orderInfo.getSignature());
            params.put("payChannel", String.valueOf(payType));
            RequestManager.addEntityRequest(activity, 1, Constants.URL_PAY_RESULT_DETECT, params, dataCallback, new PayInfoParser(activity));
            detectPending = false;
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Confirmed orders are removed from PayManager on every pause, which is why the detection
        // step above falls back to this.orderInfo.
        if (orderInfo != null && orderInfo.getConfirmed())
            PayManager.getInstance(activity).removeOrderInfo(packageName);
        PayManager.getInstance(activity).removeLoadListener(packageName, this);
        PayManager.getInstance(activity).removePaymentResultListener(packageName, this);
    }

    @Override
    public final void onPaymentResult(String payStatus) {
        // Any payment status closes the page.
        finish();
    }

    @Override
    public final boolean onBackPressed() {
        // A confirmed order reports status -1 with no data before the default back handling.
        if (orderInfo.getConfirmed()) {
            PayManager.getInstance(activity).notifyPaymentResult(packageName, -1, null);
        }
        return super.onBackPressed();
    }

    protected final int getPageType() {
        return 1;
    }

    @Override
    public final void onLoaded() {
        HashMap hashMap;
        // Reports the game type 0 payment, reading the pay type from the channel selected when
        // this callback fires rather than from payType.
        if (payReportPending) {
            OrderInfo orderInfo = PayManager.getInstance(activity).getOrderInfo(packageName);
            hashMap = PaymentUtils.buildConfigParams(activity, packageName);
            hashMap.put("orderNumber", orderInfo.getTransNo());
            hashMap.put("orderAmount", orderInfo.getOrderAmount());
            hashMap.put("signature", orderInfo.getSignature());
            hashMap.put("payChannel", String.valueOf(((ChannelInfo) channels.get(channelAdapter.getSelected())).getPayType()));

            PageLauncher.launch(activity, 19, packageName, hashMap);
        }

        // Reports the recharge using payType saved at submit; uid is added only when non-empty,
        // and remindPrice goes in as the recharge amount. Both reports launch page 19 and can both
        // run in one call.
        if (rechargeReportPending) {
            hashMap = PaymentUtils.buildConfigParams(activity, packageName);
            hashMap.put("signature", orderInfo.getSignature());
            hashMap.put("appId", orderInfo.getAppId());
            String uid = orderInfo.getUid();
            if (!TextUtils.isEmpty(uid))
                hashMap.put("uid", uid);
            hashMap.put("payChannel", String.valueOf(payType));
            hashMap.put("orderNumber", orderInfo.getTransNo());
            hashMap.put("orderAmount", orderInfo.getOrderAmount());
            hashMap.put("rechargeOrderNumber", orderInfo.getRechargeNumber());
            hashMap.put("rechargeOrderAmount", String.valueOf(remindPrice));
            hashMap.put("discount", String.valueOf(orderInfo.getDiscount()));

            PageLauncher.launch(activity, 19, packageName, hashMap);
        }
    }

    @Override
    public final void onClick(View view) {
    	CrashTrail.getInstance().onClickEventEnter(view, SelectChannelPage.class);
        // The back button simply closes the page.
        if (view.getId() == this.backButton.getId()) {
            finish();
            return;
        }

        if (view.getId() == this.submitButton.getId()) {
            
            rechargeReportPending = false;

            // Avoid Submit Repeatedly
            this.submitButton.setEnabled(false);
            // A runnable is posted to run after 1000 ms on this thread's looper, once per submit
            // click.
            new Handler().postDelayed(new SelectChannelEnableSubmitRunnable(this), 1000L);
            
            // Stored in params as mPayType so every page launched below receives the chosen type.
            payType = ((ChannelInfo) channels.get(channelAdapter.getSelected())).getPayType();
            params.put("mPayType", String.valueOf(payType));
            Logger.debug("SelectChannelActivity", "onClick, payType = " + payType);
            String uid = orderInfo.getUid();
            if (SdkManager.getGameType(activity, packageName) != 0)
                TrackApi.addTrackEvent(activity, "payorder_click_recharge", String.valueOf(payType), packageName, uid, pageMode);

            // Pay type 4 opens page 15 and type 5 page 20; all other types depend on the game
            // type.
            switch (payType) {
            case 4:
            	PageLauncher.launch(activity, 15, packageName, params);
                break;
            case 5:
            	PageLauncher.launch(activity, 20, packageName, params);
                break;
            default:
                
                SdkManager.getInstance();
                if (SdkManager.getGameType(activity, packageName) != 0) {
                	Logger.info("SelectChannelActivity", "onClick, mRemindPrice = " + remindPrice + " singleAmount = " + AccountConfig.getInstance(activity).getFreePayLimit() + " payType = " + payType + " isRecharge = " + orderInfo.getConfirmed());
                	// Free-pay confirmation needs all of: unconfirmed order, pay type 1,
                	// remindPrice within the limit, signStatus 1 and canSignPay. Example:
                	// remindPrice 600, limit 1000, signed, allowed, so the confirmation is shown.
                	if (!orderInfo.getConfirmed() && payType == 1 && remindPrice <= AccountConfig.getInstance(activity).getFreePayLimit() && signStatus == 1 && canSignPay) {
                		PaymentUtils.showFreePayConfirm(activity, packageName, remindPrice, orderInfo);
                		payLaunched = true;
                		rechargeReportPending = true;
                	} else if (orderInfo.getConfirmed() || payType != 1 || remindPrice > AccountConfig.getInstance(activity).getFreePayLimit() || !channelAdapter.isChecked() || !canSignPay) {
                		orderInfo.setPayType(0);
                		params.put("isSign", String.valueOf(signStatus));
                		PageLauncher.launch(activity, 14, packageName, params); 
                	} else {
                		orderInfo.setPayType(1);
                		orderInfo.setRechargeAmount(String.valueOf(remindPrice));
                		PaymentUtils.createPayment(1, activity, orderInfo).startPayment(packageName);
                		payLaunched = true;
                		rechargeReportPending = true;
                	}
                	// For pay type 1 the free-pay flag is cleared first; signed users return here,
                	// which also skips the finish check below.
                	if (payType == 1) {
                		boolean flag = AppUtils.parseBoolean((String)params.get("mIsFreePayChecked"), false);
                		boolean flag1 = channelAdapter.isChecked();
                		Logger.info("SelectChannelActivity", "onClick, isFreePayBtnChecked = " + flag + " isRealChecked = " + flag1);
                		AccountConfig.getInstance(activity).setFreePayFlag(packageName, false);
                		if (signStatus == 1)
                			return;
                		// Each combination of the initial check state and the real checkbox state
                		// sends its own event value; only when both are unchecked is the free-pay
                		// flag set back to true.
                		if (flag && flag1)
                			TrackApi.addTrackEvent(activity, "096", "0*#*1", packageName, uid, pageMode);
                		else if (flag && !flag1)
                			TrackApi.addTrackEvent(activity, "096", "1*#*0", packageName, uid, pageMode);
                		else if (!flag && flag1)
                			TrackApi.addTrackEvent(activity, "096", "1*#*1", packageName, uid, pageMode);
                		else {
                			TrackApi.addTrackEvent(activity, "096", "0*#*0", packageName, uid, pageMode);
                			AccountConfig.getInstance(activity).setFreePayFlag(packageName, true);
                		}
                	}
                } else {
                	// Game type 0 starts the payment itself, with the uid copied onto PayManager's
                	// order, and sets payReportPending for onLoaded.
                	if (payType == 7 || payType == 8)
                		detectPending = true;
                	OrderInfo orderInfo1 = PayManager.getInstance(activity).getOrderInfo(packageName);
                	orderInfo1.setUid(uid);
                	PaymentUtils.createPayment(payType, activity, orderInfo1).startPayment(packageName);
                	payReportPending = true;
                }
            }
            
            SdkManager.getInstance();
            // For non-zero game types an unconfirmed order that did not start a payment here
            // closes this page once another page has been launched.
            if (SdkManager.getGameType(activity, packageName) != 0 && !orderInfo.getConfirmed() && !payLaunched)
            	finish();
            return;
        }
        
        // Restores the loading state and resends the channel request with the saved requestParams.
        if (view.getId() == retryLayout.getId()) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            channelLayout.setVisibility(View.GONE);
            submitButton.setEnabled(false);
            RequestManager.addEntityRequest(activity, 1, Constants.PAY_CHANNEL_URL, requestParams, this, new PayChannelParser(activity));
        }
    }
}
