/*
 * Shows the outcome of a payment order and reports it back. onCreate loads the pending order from
 * PayManager and picks a result URL from the game type, the order kind and the pay channel. It
 * sends one query whose answer goes to payCallback, then starts a countdown thread. handleResult
 * stops that countdown, fills the title, body, balance, icon and buttons for code 200, 203, 201 or
 * any other code, and sets resultCode and resultMessage. For type-1 games a separate follow query
 * answers into onSuccess or onFailure, and it and handleResult each check the flag the other sets,
 * so the game notice appears whichever answer comes last. onClick then reports the result through
 * PayManager, or hands a remaining price back to the activity for a retry, and closes the page.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmerel.payment.util.Vw;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayChannelManager;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.model.DeductInfo;
import com.vivo.sdkplugin.payment.model.GameNoticeResponse;
import com.vivo.sdkplugin.payment.parser.BaseResultParser;
import com.vivo.sdkplugin.payment.parser.FollowParser;
import com.vivo.sdkplugin.payment.parser.PayInfoParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.LoadResult;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestError;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class PayResultPage extends BasePage implements View.OnClickListener, RequestCallback {
    /**
     * Read by the second button's retry path for the amount still needed.
     */
    DeductInfo deductInfo;
    Button firstButton;
    TextView titleText;
    private ImageView titleBackIcon;
    private TextView customServiceText;
    TextView contentText;
    TextView balanceText;
    ImageView statusIcon;
    TextView layoutTitleText;
    LinearLayout gameNoticeLayout;
    ImageView gameIcon;
    TextView gameNameText;
    Button secondButton;
    /**
     * Thread started by startCountdown to run countdownTask; handleResult interrupts and clears it
     * once an answer arrives.
     */
    Thread countdownThread;
    Handler handler = new CountdownHandler(this);
    /**
     * Wait length set by startCountdown from stepIndex: 10, 20, 30 or 60 for steps 0 to 3. Steps
     * of 4 or more leave it unchanged.
     */
    int countdownSeconds = 0;
    /**
     * Selects the wait in startCountdown; from 4 on, no new countdown thread is started.
     */
    int stepIndex = 0;
    /**
     * Cleared by handleResult, so that any later startCountdown call starts no thread.
     */
    boolean countingDown = true;
    /**
     * Set by onSuccess when the follow query returns 0; handleResult reads it to show the game
     * notice if that answer came first.
     */
    boolean gameNoticeFlag = false;
    private CheckBox gameNoticeCheckBox;
    TextView discountText;
    /**
     * Set only by the success branch for non-zero game types; lets onSuccess show the notice when
     * the follow answer arrives after the result.
     */
    boolean resultShown = false;
    /**
     * True only for game type 1; only then does onCreate send the follow query.
     */
    private boolean needSignCheck = false;
    String detectUrl;
    /**
     * Reported to PayManager by the first button: 0 for success, -5 for code 203, -4 for timeout,
     * -2 for other failures. It stays 0 and the message null until handleResult runs.
     */
    int resultCode = 0;
    String resultMessage = null;
    OrderInfo payOrder;
    RequestCallback dataCallback = new ResultCallback(this);
    /**
     * Receives the answer of the result query that onCreate sends to detectUrl.
     */
    RequestCallback payCallback = new QueryResultCallback(this);
    private Runnable countdownTask = new PollRunnable(this);
    /**
     * Receives the answer of the order query sent by requestPayResult.
     */
    private RequestCallback requestCallback = new ToastCallback(this);

    public PayResultPage(Activity context, Map map) {
        super(context, map);
        detectUrl = null;
    }

    // Stops polling and shows the result returned by the server
    void handleResult(DeductInfo result) {
        // Clearing the flag before interrupting keeps startCountdown from launching another thread
        // after this answer.
        countingDown = false;
        if (countdownThread != null) {
            countdownThread.interrupt();
            countdownThread = null;
        }
        String code = result.getCode();
        String rechargeAmount = result.getRechargeAmount();
        // Only a non-empty amount other than "0" replaces the order's recharge amount, so an
        // answer of "0" keeps the earlier value, which the free-pay check below reads.
        if (!TextUtils.isEmpty(rechargeAmount) && !rechargeAmount.equals("0")) {
            payOrder.setRechargeAmount(rechargeAmount);
        }
        Logger.info("PayResultActivity", "handleResult, resultCode = " + code);
        // Game type 0 skips to the single-game branch further down; every other type is handled in
        // this block by result code.
        if (SdkManager.getGameType(activity, packageName) != 0) {
            if (code.equals("200")) {
                // On success the order query goes out through requestPayResult while the screen is
                // being filled.
                requestPayResult();
                String content;
                // A confirmed order is shown as a plain recharge. Otherwise the text depends on
                // which of the ticket, recharge and deduct amounts are non-empty and not "0".
                if (payOrder.getConfirmed()) {
                    titleText.setText(ResourceUtils.getString("vivo_payment_recharge_succ_tip"));
                    content = ResourceUtils.getFormattedString("vivo_payment_recharge_succ_content",
                            PaymentUtils.fenToYuan(Long.parseLong(result.getRechargeAmount())));
                } else {
                    // Example: ticketAmount "500" with rechargeAmount "0" gives the
                    // vivo_pay_success title. The body then uses deductAmount and ticketAmount, or
                    // the ticket-only text when deductAmount is empty or "0".
                    String ticketAmount = result.getTicketAmount();
                    if (!TextUtils.isEmpty(ticketAmount) && !ticketAmount.equals("0")) {
                        if (!TextUtils.isEmpty(rechargeAmount) && !rechargeAmount.equals("0")) {
                            titleText.setText(ResourceUtils.getString("vivo_payment_result_pay_successful"));
                            content = ResourceUtils.getFormattedString("vivo_payment_rechange_pay_succ_content1",
                                    PaymentUtils.fenToYuan(Long.parseLong(result.getRechargeAmount())),
                                    PaymentUtils.fenToYuan(Long.parseLong(result.getDeductAmount())),
                                    PaymentUtils.fenToYuan(Long.parseLong(result.getTicketAmount())));
                        } else {
                            titleText.setText(ResourceUtils.getString("vivo_pay_success"));
                            String deductAmount = result.getDeductAmount();
                            Logger.debug("PayResultActivity", "handleResult, deductAmount = " + deductAmount);
                            if (!TextUtils.isEmpty(deductAmount) && !deductAmount.equals("0")) {
                                content = ResourceUtils.getFormattedString("vivo_payment_rechange_pay_succ_content",
                                        PaymentUtils.fenToYuan(Long.parseLong(result.getDeductAmount())),
                                        PaymentUtils.fenToYuan(Long.parseLong(result.getTicketAmount())));
                            } else {
                                content = ResourceUtils.getFormattedString("vivo_payment_pay_succ_content_only_ticket",
                                        PaymentUtils.fenToYuan(Long.parseLong(result.getTicketAmount())));
                            }
                        }
                    } else if (!TextUtils.isEmpty(rechargeAmount) && !rechargeAmount.equals("0")) {
                        titleText.setText(ResourceUtils.getString("vivo_payment_result_pay_successful"));
                        content = ResourceUtils.getFormattedString("vivo_payment_pay_succ_content_no_ticket1",
                                PaymentUtils.fenToYuan(Long.parseLong(rechargeAmount)),
                                PaymentUtils.fenToYuan(Long.parseLong(result.getDeductAmount())));
                    } else {
                        titleText.setText(ResourceUtils.getString("vivo_pay_success"));
                        content = ResourceUtils.getFormattedString("vivo_payment_pay_succ_content_no_ticket",
                                PaymentUtils.fenToYuan(Long.parseLong(result.getDeductAmount())));
                    }
                }
                contentText.setText(content);
                // A discount of 0 leaves discountText untouched; any other value makes it visible
                // with the amount passed through fenToYuan.
                long discount = result.getDiscountAmount();
                if (discount != 0L) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText(ResourceUtils.getFormattedString("vivo_pay_result_des_count_text",
                            PaymentUtils.fenToYuan(discount)));
                }
                firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
                // getBalance must parse as a long; Long.parseLong throws NumberFormatException
                // otherwise.
                balanceText.setText(ResourceUtils.getFormattedString("vivo_payment_result_user_balance",
                        PaymentUtils.fenToYuan(Long.parseLong(result.getBalance()))));
                balanceText.setVisibility(View.VISIBLE);
                // The first button was disabled and given no listener in onCreate. It is enabled
                // and restyled here, with this page as listener, so onClick can report the result.
                firstButton.setClickable(true);
                firstButton.setTextColor(activity.getResources().getColor(android.R.color.white));
                firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_submit_btn_bg", "drawable"));
                firstButton.setOnClickListener(this);
                secondButton.setVisibility(View.GONE);
                statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_succ", "drawable"));
                Logger.debug("PayResultActivity", "handleResult, mGameNoticeFlag = " + gameNoticeFlag);
                // The notice needs both a follow answer of 0 and an unconfirmed order. If the
                // follow answer is still pending, onSuccess shows the notice later, through
                // resultShown.
                if (gameNoticeFlag && !payOrder.getConfirmed()) {
                    gameNoticeLayout.setVisibility(View.VISIBLE);
                    gameNameText.setText(getGameName());
                    gameIcon.setImageDrawable(getGameIcon());
                }
                resultShown = true;
                resultCode = 0;
                resultMessage = ResourceUtils.getString("vivo_pay_success");
                // payChannel comes from the launch params as a decimal string. Channel 6 is never
                // stored as the last used channel.
                int payChannel = Integer.parseInt((String) params.get("payChannel"));
                if (payChannel != 6) {
                    AccountConfig.getInstance(activity).setLastPayChannel(payChannel);
                }
                // Only channel 1 can lead to the free-pay offer, and never for game type 2;
                // payType 2 is excluded in the test below.
                if (payChannel == 1) {
                    boolean isRecharge = payOrder.getConfirmed();
                    if (SdkManager.getGameType(activity, packageName) != 2) {
                        boolean freePaySwitch = AccountConfig.getInstance(activity).isFreePaySwitchOn();
                        boolean alreadyShown = AccountConfig.getInstance(activity).isFreePayDialogShown(payOrder.getUid());
                        boolean needShow = AccountConfig.getInstance(activity).isFreePayNeeded(packageName);
                        if (isRecharge && PaymentUtils.yuanToFen(payOrder.getRechargeAmount())
                                <= AccountConfig.getInstance(activity).getFreePayLimit() && needShow) {
                            needShow = true;
                        }
                        Logger.debug("PayResultActivity",
                                "isPayedSwitch = " + freePaySwitch + " isAlreadyPoped = " + alreadyShown + " isNeedPop = " + needShow);
                        // Offers password-free payment once per user
                        if (freePaySwitch && !alreadyShown && needShow && payOrder.getPayType() != 2) {
                            // The uid is marked before the dialog is built, so closing the page
                            // while the dialog is open still counts as offered.
                            AccountConfig.getInstance(activity).setFreePayDialogShown(payOrder.getUid());
                            CommonDialog dialog = new CommonDialog(activity);
                            dialog.setTitle(ResourceUtils.getString("vivo_free_pay_dialog_tips_title"));
                            dialog.setStyle(1);
                            dialog.setMessage(ResourceUtils.getFormattedString("vivo_free_pay_dialog_tips_text",
                                    PaymentUtils.fenToYuan(AccountConfig.getInstance(activity).getFreePayLimit())));
                            dialog.setNegativeButton(ResourceUtils.getString("vivo_free_pay_dialog_cancel"),
                                    new FreePayOfferDismissListener(this, dialog));
                            dialog.setPositiveButton(ResourceUtils.getString("vivo_free_pay_dialog_ok"),
                                    new FreePayOfferConfirmListener(this, dialog, isRecharge));
                            dialog.show();
                            // Recharges log event "094" and leave at once; purchases log "092" and
                            // reach the return below.
                            if (isRecharge) {
                                TrackApi.addTrackEvent(activity, "094", "--", packageName, payOrder.getUid(), 1);
                                return;
                            }
                            TrackApi.addTrackEvent(activity, "092", "--", packageName, payOrder.getUid(), 1);
                        }
                    }
                }
                return;
            }
            // Code 203 also sends the order query, keeps the back button and shows a second
            // "continue" button; resultCode becomes -5.
            if (code.equals("203")) {
                requestPayResult();
                titleText.setText(ResourceUtils.getString("vivo_payment_result_pay_fail_tip"));
                // Unlike the success branch, "0" counts as present here: a rechargeAmount of "0"
                // still fills the body, and getNeedAmount must then parse as a long.
                if (!TextUtils.isEmpty(rechargeAmount)) {
                    contentText.setText(ResourceUtils.getFormattedString("vivo_payment_result_fail_content",
                            PaymentUtils.fenToYuan(Long.parseLong(result.getRechargeAmount())),
                            PaymentUtils.fenToYuan(Long.parseLong(result.getNeedAmount()))));
                }
                balanceText.setText(ResourceUtils.getFormattedString("vivo_payment_result_user_balance",
                        PaymentUtils.fenToYuan(Long.parseLong(result.getBalance()))));
                balanceText.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_continue", "drawable"));
                firstButton.setClickable(true);
                firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
                firstButton.setTextColor(ResourceUtils.getColor("vivo_payment_result_failed_btn_color"));
                firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_pay_btn_back_game", "drawable"));
                firstButton.setOnClickListener(this);
                secondButton.setTextColor(activity.getResources().getColor(android.R.color.white));
                secondButton.setText(ResourceUtils.getString("vivo_payment_result_btn_continue"));
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setOnClickListener(this);
                resultCode = -5;
                resultMessage = ResourceUtils.getString("vivo_payment_result_pay_fail_tip");
                int payChannel = Integer.parseInt((String) params.get("payChannel"));
                if (payChannel != 6) {
                    AccountConfig.getInstance(activity).setLastPayChannel(payChannel);
                }
                return;
            }
            // Timeout sets no icon, so the wait icon from onCreate stays. The balance is hidden
            // and only the back button is offered.
            if (code.equals("201")) {
                titleText.setText(ResourceUtils.getString("vivo_payment_result_result_time_out"));
                balanceText.setVisibility(View.GONE);
                firstButton.setTextColor(activity.getResources().getColor(android.R.color.white));
                firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
                firstButton.setClickable(true);
                firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_submit_btn_bg", "drawable"));
                firstButton.setOnClickListener(this);
                secondButton.setVisibility(View.GONE);
                contentText.setText(ResourceUtils.getString("vivo_payment_result_time_out_content"));
                resultCode = -4;
                resultMessage = ResourceUtils.getString("vivo_payment_result_result_time_out");
                return;
            }
            // Any other code is a failure. The top title becomes the channel's label, channel 6
            // gets the vivo_pay_failed title, and the second button offers a retry. The server's
            // message becomes resultMessage.
            int payChannel = Integer.parseInt((String) params.get("payChannel"));
            layoutTitleText.setText(PaymentUtils.getChannelLabel(payChannel));
            String titleKey;
            if (payChannel == 6) {
                titleKey = "vivo_pay_failed";
            } else {
                titleKey = "vivo_payment_result_failure";
            }
            titleText.setText(ResourceUtils.getString(titleKey));
            contentText.setText(ResourceUtils.getString("vivo_payment_result_failure_retry"));
            balanceText.setVisibility(View.GONE);
            firstButton.setTextColor(ResourceUtils.getColor("vivo_payment_result_failed_btn_color"));
            firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
            firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_pay_btn_back_game", "drawable"));
            firstButton.setClickable(true);
            firstButton.setOnClickListener(this);
            secondButton.setTextColor(activity.getResources().getColor(android.R.color.white));
            secondButton.setText(ResourceUtils.getString("vivo_payment_result_btn_retry"));
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setOnClickListener(this);
            statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_fail", "drawable"));
            resultCode = -2;
            resultMessage = result.getMessage();
            return;
        }
        // Single-game branch for type 0. It sends no order query and makes no free-pay offer. Its
        // success stores the channel even for 6 and passes it to promoteSinglePayChannel.
        if (code.equals("200")) {
            titleText.setText(ResourceUtils.getString("vivo_pay_success"));
            String cardAmount = result.getCardAmount();
            String payAmount = result.getPayAmount();
            // Amounts here are strings passed as they are, not through fenToYuan. Example:
            // isCardPay true with cardAmount "5.00" picks the card text with payAmount and
            // cardAmount, while "0.00" falls back to the plain text.
            if (result.isCardPay() && !TextUtils.isEmpty(cardAmount) && !cardAmount.equals("0.00")) {
                contentText.setText(ResourceUtils.getFormattedString("vivo_payment_single_czk_result_title", payAmount, cardAmount));
            } else {
                contentText.setText(ResourceUtils.getFormattedString("vivo_payment_single_result_title", payAmount));
            }
            balanceText.setVisibility(View.GONE);
            firstButton.setText(ResourceUtils.getString("vivo_payment_single_result_btn"));
            firstButton.setClickable(true);
            firstButton.setTextColor(activity.getResources().getColor(android.R.color.white));
            firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_submit_btn_bg", "drawable"));
            firstButton.setOnClickListener(this);
            statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_succ", "drawable"));
            resultCode = 0;
            resultMessage = ResourceUtils.getString("vivo_pay_success");
            int payChannel = Integer.parseInt((String) params.get("payChannel"));
            AccountConfig.getInstance(activity).setLastPayChannel(payChannel);
            PayChannelManager.getInstance().promoteSinglePayChannel(packageName, payChannel);
            return;
        }
        if (code.equals("201")) {
            titleText.setText(ResourceUtils.getString("vivo_payment_result_result_time_out"));
            balanceText.setVisibility(View.GONE);
            firstButton.setTextColor(activity.getResources().getColor(android.R.color.white));
            firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
            firstButton.setClickable(true);
            firstButton.setOnClickListener(this);
            firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_submit_btn_bg", "drawable"));
            secondButton.setVisibility(View.GONE);
            contentText.setText(ResourceUtils.getString("vivo_payment_result_time_out_content"));
            resultCode = -4;
            resultMessage = ResourceUtils.getString("vivo_payment_result_result_time_out");
            return;
        }
        // Other codes show the failure screen with only the back button wired; secondButton is not
        // touched here.
        titleText.setText(ResourceUtils.getString("vivo_pay_failed"));
        contentText.setText(ResourceUtils.getString("vivo_payment_result_failure_retry"));
        balanceText.setVisibility(View.GONE);
        firstButton.setTextColor(ResourceUtils.getColor("vivo_payment_result_failed_btn_color"));
        firstButton.setText(ResourceUtils.getString("vivo_payment_result_success_back"));
        firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_pay_btn_back_game", "drawable"));
        firstButton.setClickable(true);
        firstButton.setOnClickListener(this);
        statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_fail", "drawable"));
        resultCode = -2;
        resultMessage = result.getMessage();
    }

    // Each polling step waits longer before the result is queried again
    final void startCountdown() {
        // A stepIndex outside 0 to 3 matches no case and leaves countdownSeconds as it was.
        switch (stepIndex) {
            case 0:
                countdownSeconds = 10;
                break;
            case 1:
                countdownSeconds = 20;
                break;
            case 2:
                countdownSeconds = 30;
                break;
            case 3:
                countdownSeconds = 60;
                break;
        }

        // The guard comes after the switch, so the wait is updated even when no thread starts.
        if (!countingDown || stepIndex >= 4)
            return;
        // A new thread is made on each call, and only the latest reference is kept for
        // handleResult to interrupt.
        countdownThread = new Thread(countdownTask);
        countdownThread.start();
    }

    /**
     * Common fields for the follow query and the follow request. Callers compute the signature
     * over this map before adding signature and signMethod, so neither key is present at signing
     * time. uid is left out when empty.
     */
    private HashMap buildBaseParams() {
        HashMap params = new HashMap();
        params.put("version", "1.0");
        params.put("imei", DeviceUtils.getImei(activity));
        params.put("model", android.os.Build.MODEL);
        params.put("appId", payOrder.getAppId());
        params.put("gamePackageName", packageName);
        params.put("packageName", activity.getPackageName());
        String uid = payOrder.getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        return params;
    }

    /**
     * Called from the 200 and 203 branches. It adds the order's signature and its order and
     * recharge-order numbers to the game's config params, and the answer goes to requestCallback.
     */
    final void requestPayResult() {
        HashMap paramMap = PaymentUtils.buildConfigParams(activity, packageName);
        paramMap.put("signature", payOrder.getSignature());
        paramMap.put("orderNumber", payOrder.getTransNo());
        paramMap.put("rechargeOrderNumber", payOrder.getRechargeNumber());
        RequestManager.addEntityRequest(activity, 1, Constants.ORDER_QUERY_URL, paramMap, requestCallback, new BaseResultParser(activity));
    }

    /**
     * Returns null when the game package is not installed; setImageDrawable(null) then leaves the
     * notice without an icon.
     */
    final Drawable getGameIcon() {
        try {
            return activity.getPackageManager().getApplicationInfo(packageName, 0).loadIcon(
                    activity.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the package is not found, which leaves gameNameText empty.
     */
    final String getGameName() {
        try {
            return (String) activity.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(
                    activity.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onCreate() {
        super.onCreate();
        setContentLayout("vivo_payment_result_layout");
        // Computed once here; the follow query below depends on it.
        needSignCheck = SdkManager.getGameType(activity, packageName) == 1;

        layoutTitleText = (TextView) findViewByName("vivo_payment_result_layout_title");
        titleBackIcon = (ImageView) findViewByName("vivo_payment_result_title_back");
        titleText = (TextView) findViewByName("vivo_payment_result_title");
        customServiceText = (TextView) findViewByName("vivo_payment_custom_service");
        contentText = (TextView) findViewByName("vivo_payment_result_content");
        balanceText = (TextView) findViewByName("vivo_payment_result_user_balance");
        statusIcon = (ImageView) findViewByName("vivo_payment_result_icon");
        gameNoticeLayout = (LinearLayout) findViewByName("vivo_payment_game_notice_layout");
        gameIcon = (ImageView) findViewByName("vivo_payment_game_icon");
        gameNameText = (TextView) findViewByName("vivo_payment_game_name");
        gameNoticeCheckBox = (CheckBox) findViewByName("vivo_payment_game_notice_btn");
        firstButton = (Button) findViewByName("vivo_payment_result_btn1");
        secondButton = (Button) findViewByName("vivo_payment_result_btn2");
        discountText = (TextView) findViewByName("vivo_payment_result_dicount_content");

        // Waiting state until handleResult runs: wait icon, handling text, and a disabled first
        // button with no listener.
        statusIcon.setBackgroundResource(ResourceUtils.getIdentifier("vivo_payment_result_wait", "drawable"));
        titleText.setText(ResourceUtils.getString("vivo_payment_result_handling_text"));

        layoutTitleText.setText(ResourceUtils.getString("vivo_vcoin_title"));
        // Type 0 games get the single-game title in place of the currency title.
        if (SdkManager.getGameType(activity, packageName) == 0) {
            layoutTitleText.setText(ResourceUtils.getString("vivo_payment_result_single_title"));
        }
        titleBackIcon.setVisibility(View.GONE);
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setBackgroundResource(ResourceUtils.getIdentifier("vivo_submit_btn_disable", "drawable"));
        firstButton.setClickable(false);
        firstButton.setTextColor(activity.getResources().getColor(android.R.color.white));
        customServiceText.setText(AccountConfig.getInstance(activity).getServiceText());

        // Without a pending order for this package the page closes before any request is sent.
        payOrder = PayManager.getInstance(activity).getOrderInfo(packageName);
        if (payOrder == null) {
            finish();
            return;
        }

        // The follow query is sent only for type-1 games paying an unconfirmed order; its answer
        // comes back to onSuccess or onFailure of this page.
        if (needSignCheck && !payOrder.getConfirmed()) {
            HashMap follow = buildBaseParams();
            follow.put("signature", Vw.signUrl(Constants.FOLLOW_QUERY_URL, follow));
            follow.put("signMethod", "MD5");
            RequestManager.addEntityRequest(activity, 1, Constants.FOLLOW_QUERY_URL, follow, this, new FollowParser(activity));
        }

        String url;
        // URL choice: type 0 uses the single result URL. Other types use the recharge URL for
        // confirmed orders and the pay URL otherwise, and payChannel "6" replaces either with the
        // direct-pay URL.
        if (SdkManager.getGameType(activity, packageName) == 0) {
            url = Constants.SINGLE_PAY_RESULT_URL;
            detectUrl = url;
        } else {
            if (payOrder.getConfirmed()) {
                layoutTitleText.setText(ResourceUtils.getString("vivo_payment_vcoin_recharge"));
                url = Constants.RECHARGE_RESULT_URL;
            } else {
                url = Constants.PAY_RESULT_URL;
            }
            detectUrl = url;

            if (((String) params.get("payChannel")).equals("6")) {
                url = Constants.DIRECT_PAY_RESULT_URL;
                detectUrl = url;
            }
        }
        params.put("sdkVersion", AppUtils.getSdkVersion((Context) activity));
        Logger.debug("PayResultActivity", "onCreate, requestData detectUrl", new Throwable());
        // The launch params are sent as they are, with sdkVersion added just above; the answer goes
        // where every poll's answer goes.
        RequestManager.addEntityRequest(activity, 1, detectUrl, (HashMap) params, payCallback, new PayInfoParser(activity));

        // Started after the first query is queued. If handleResult has already run by then,
        // countingDown is false and no thread starts.
        startCountdown();
    }

    @Override
    public final void onFailure(RequestError error) {
        // A failed follow query just keeps the game notice hidden.
        gameNoticeLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onSuccess(LoadResult response) {
        // The layout is hidden first and shown again only when every check below passes.
        gameNoticeLayout.setVisibility(View.GONE);
        GameNoticeResponse result = (GameNoticeResponse) response;
        // Null data counts as 1, so only an explicit 0 sets gameNoticeFlag. Example: data 0
        // arriving after the success screen of an unconfirmed order shows the notice at once,
        // while data 0 arriving earlier waits for handleResult.
        int resultInt = 1;
        if (result.getData() != null) {
            resultInt = (Integer) result.getData();
        }
        Logger.debug("PayResultActivity", "onDataLoadSucceeded, gameNotice, follow = " + resultInt);

        if (resultInt != 0)
            return;

        gameNoticeFlag = true;
        if (!(resultShown)) {
            return;
        }
        if (payOrder.getConfirmed()) {
            return;
        }
        gameNoticeLayout.setVisibility(View.VISIBLE);
        gameNameText.setText(getGameName());
        gameIcon.setImageDrawable(getGameIcon());
    }

    public final boolean isPortraitOnly() {
        return true;
    }

    @Override
    protected final void applyOrientation() {
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; it is requested only when the activity is
        // not already asking for it.
        if (activity.getRequestedOrientation() != 1)
            activity.setRequestedOrientation(1);
    }

    @Override
    public final void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, PayResultPage.class);
        Logger.debug("PayResultActivity", "onClick, backBtn is back, dispatch result");
        // Back button: if the notice is shown and ticked, the signed follow request is sent first.
        // Then resultCode and resultMessage go to PayManager for this package.
        if (view.getId() == firstButton.getId()) {
            if ((gameNoticeLayout.getVisibility() == View.VISIBLE) && (gameNoticeCheckBox.isChecked())) {
                HashMap follow = buildBaseParams();
                follow.put("signature", Vw.signUrl(Constants.FOLLOW_URL, follow));
                follow.put("signMethod", "MD5");
                RequestManager.addEntityRequest(activity, 1, Constants.FOLLOW_URL, follow, new EmptyCallback(this), new NullRequest(this, activity));
            }

            PayManager.getInstance(activity).returnPaymentResult(packageName, resultCode, resultMessage);
        } else if (view.getId() == secondButton.getId()) {
            // Second button (continue or retry): the channel is copied into params as mPayType.
            // For channels 1, 2, 7 and 8, activity result 0 carries remindPrice, taken from the
            // needed amount or, when that is empty, from the launch param rechargeOrderAmount.
            int payCode = Integer.parseInt((String) params.get("payChannel"));
            params.put("mPayType", String.valueOf(payCode));
            Logger.info("PayResultActivity", "onClick, mSubmitBtn2, payType = " + payCode);
            switch (payCode) {
                case 1:
                case 2:
                case 7:
                case 8:
                    Intent intent = new Intent();
                    String remindPrice = deductInfo.getNeedAmount();
                    if (TextUtils.isEmpty(remindPrice))
                        intent.putExtra("remindPrice", (String) params.get("rechargeOrderAmount"));
                    else {
                        intent.putExtra("remindPrice", remindPrice);
                    }
                    activity.setResult(0, intent);
            }
        }
        // Either button, and any other view routed here, closes the page.
        finish();
    }
}
