/*
 * Runs an online payment page for one order. On creation it either sends the user to a real-name
 * notice page or builds the views, then requests the pay channels and, at most once a day,
 * activity tips. renderPayInfo combines the order amount, balance, selected ticket and full-reduce
 * discount. From these it decides whether balance and ticket cover the order or a recharge channel
 * is needed, and it fills a list of at most two channels. Ticket changes, checkbox toggles and the
 * result from the more-channels page all call renderPayInfo again with the orderInfo field, so
 * that field must be set before those events. The submit click reads the same fields to pay from
 * balance, open a channel page or start the free-pay flow that onLoaded continues.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.account.TempUpdateDialog;
import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayChannelCallback;
import com.vivo.sdkplugin.payment.PayChannelManager;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.PayStatusListener;
import com.vivo.sdkplugin.payment.adapter.ChannelAdapter;
import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.model.FullReduceActivity;
import com.vivo.sdkplugin.payment.model.PayChannelResult;
import com.vivo.sdkplugin.payment.parser.TipsParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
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
import com.vivo.unionsdk.ui.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class OnlinePaymentPage extends BasePage implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PayStatusListener, DataLoadListener, PayResultCallback {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000 = 86400000). initViews compares it with the
	 * stored tips-closed time, so closed activity tips are not requested again until a full day
	 * has passed.
	 */
	private static final Long DAY_MILLIS;

	/**
	 * Maps a package name to Boolean true once the real-name notice page has been launched for
	 * that package. Being static, it outlives page instances, so onCreate launches the notice at
	 * most once per package while the process lives.
	 */
	public static final HashMap realNameNoticeShown = new HashMap();

	/** The m channels. */
	private ArrayList channels;

	/** The login listener. */
	View.OnClickListener loginListener;

	/** The cancel listener. */
	android.view.View.OnClickListener cancelListener;

	/** The m channel adapter. */
	private ChannelAdapter channelAdapter;

	/** The m channel list. */
	private ListView channelList;

	/** The channel retry layout. */
	View channelRetryLayout;

	/** The m channels loaded. */
	boolean channelsLoaded;

	/** The m discount rules. */
	ArrayList discountRules;

	/** The m activity tips. */
	View activityTips;

	/** The m loading layout. */
	View loadingLayout;

	/** The empty list. */
	ArrayList emptyList;

	/** The m pay pop window title. */
	PopupWindow titlePopupWindow;

    /** The m payCallback. */
    private PayChannelCallback payCallback;

	/** The m discount callback. */
	private RequestCallback discountCallback;

	/** Whether the free pay switch is open. */
	boolean freePaySwitchOpen;

	/**
	 * Set by renderPayInfo and read by onClick. The free-pay signing branch and the free-pay
	 * tracking events run only while it is true.
	 */
	private boolean showFreePay;

	/** Whether free pay was checked before. */
    private boolean freePayChecked;

	/** The freePayRequested. */
	private boolean freePayRequested;

	/** Whether free pay is signed. */
	boolean isSignedFreePay;

	/** The benefitLayout. */
	private View benefitLayout;

	/** The m order info. */
	PayChannelResult orderInfo;

	/** The m order layout. */
	private View orderLayout;

	/** The m order name text. */
	private TextView orderNameText;

	/** The m order price text. */
	private TextView orderPriceText;

	/** The m pay order. */
    OrderInfo payOrder;

	/** The payParams. */
	private HashMap payParams;

	/** The payType. */
	int payType;

	/** The m pop window offset. */
	int popupOffset;

	/** The realNameFlag flag. */
	private boolean realNameFlag;

	/** The remindPrice price. */
	private long remindPrice;

	/** The selectedTicketAmount. */
	String selectedTicketAmount;

	/** The selectedTicketCode. */
	String selectedTicketCode;

    /** The should notify. */
	private boolean shouldNotify;

	/** The submit button. */
    TextView submitButton;

	/** The m tip message. */
	String tipMessage;

	/** The ticket amount. */
	String ticketAmount;

	/** The ticket amount text. */
	private TextView ticketAmountText;

	/** The ticket chk box. */
	private CheckBox ticketCheckBox;

	/** The ticket chked. */
	private boolean ticketChecked;

	/** The ticket code. */
	String ticketCode;

	/** The more channel text. */
	private TextView moreChannelText;

    /** The discount. */
	private long discount;

	/** The balance text. */
	private TextView balanceText;

	/** The ticket layout. */
    private View ticketLayout;

	/** The m tips cancel button. */
	private ImageView tipsCancelButton;

	/** The m tips content text. */
	private TextView tipsContentText;

	/** The m ticket text. */
	private TextView myTicketText;

	/** The title layout. */
	View titleLayout;

	/** The title text. */
	private TextView titleText;

	/**
	 * Hidden when balance plus ticket cover the order, shown when a recharge channel must be
	 * chosen.
	 */
	private View channelLayout;

	TextView errorText;

	/** The m resumed. */
    private boolean resumed;

	static {
        DAY_MILLIS = 86400000L;
	}

    /**
     * Besides the defaults, creates the callback and listener objects once. Both the first channel
     * request and the retry click pass the same payCallback. shouldNotify starts true so that the
     * free-pay show counter in renderPayInfo is updated only on the first insufficient-balance
     * render.
     */
    public OnlinePaymentPage(Activity activity, Map map) {
		super(activity, map);
        payOrder = new OrderInfo();
        ticketChecked = true;
        realNameFlag = false;
        resumed = false;
        channelsLoaded = false;
        freePayRequested = false;

		this.emptyList = new ArrayList();
        shouldNotify = true;
        payCallback = new PayChannelResultCallback(this);
        this.discountCallback = new ChannelQueryCallback(this);
        this.loginListener = new VisitorClickListener(this);
        this.cancelListener = new OnlinePaymentTestModeCancelListener(this);
    }

	/**
	 * Detect discount, return discount amount, in fen.
	 * 
	 * @param totalCount
	 *            the total count
	 * @return the long
	 */
	private long calculateDiscount(long totalCount) {
		// 不存在支持满减规则，直接返回
		if (discountRules == null) {
			// With no full-reduce rules loaded, no discount applies and the amount stays
			// unchanged.
			return 0L;
		}

		// Every rule is visited, and each one whose threshold is met overwrites the result, so the
		// last matching rule in list order wins. Rules (1000 fen → 100) and (2000 fen → 300) give
		// 300 for 2500 and 100 for 1500. The same rules in reverse order would give 100 for 2500.
		long l1 = 0L;
		int size = discountRules.size();
		for (int i = 0; i < size; i++) {
			FullReduceActivity r = (FullReduceActivity) discountRules.get(i);
			long totalCountTemp = r.getTotalCount();
			if (totalCount >= totalCountTemp) {
				l1 = r.getDiscount();
			}
			Logger.d("OnlinePaymentActivity", "detectDiscount, totalCount = " + totalCountTemp + " discount = " + l1);
		}

		// Zero when no rule's threshold is reached, including when the list is empty.
		return l1;
	}

	/**
	 * Copies the given channel list item by item.
	 */
	static ArrayList copyChannels(ArrayList list) {
		// Builds new ChannelInfo objects with seven fields copied, so setting fields on the copies
		// leaves the source list's objects untouched. Fields not copied keep ChannelInfo's
		// defaults. An empty list gives an empty copy, and a null list throws a
		// NullPointerException.
		ArrayList copy = new ArrayList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ChannelInfo info = new ChannelInfo();
			info.setIcon(((ChannelInfo) list.get(i)).getIcon());
			info.setName(((ChannelInfo) list.get(i)).getName());
			info.setDescription(((ChannelInfo) list.get(i)).getDescription());
			info.setBenefitText(((ChannelInfo) list.get(i)).getBenefitText());
			info.setFreePayShown(((ChannelInfo) list.get(i)).isFreePayShown());
			info.setFreePayChecked(((ChannelInfo) list.get(i)).isFreePayChecked());
			info.setPayType(((ChannelInfo) list.get(i)).getPayType());
			copy.add(info);
		}
		return copy;
	}

	/**
	 * handle result.
	 * 
	 * @param payChannelResult
	 *            GetOrderResult
	 */
	void renderPayInfo(PayChannelResult payChannelResult) {
		// Uses the views found by initViews, so it must not run before that. It is called on every
		// ticket, checkbox and signing change, and each call rebuilds the price texts, button
		// label, benefit area and channel list from the current fields.
		Logger.d("OnlinePaymentActivity", "handleResult");
        // Leaves the loading and retry states and shows the order content. The submit button is
        // enabled here for the first time, having been disabled in initViews.
        loadingLayout.setVisibility(View.GONE);
		channelRetryLayout.setVisibility(View.GONE);

        orderLayout.setVisibility(View.VISIBLE);
		channelLayout.setVisibility(View.VISIBLE);

		titleLayout.setVisibility(View.VISIBLE);
		submitButton.setEnabled(true);

		orderNameText.setText(payOrder.getProductDesc());

		// All amounts are integer strings in fen. Empty strings count as 0, while non-numeric text
		// throws NumberFormatException from Long.parseLong.
		long l1 = 0L;
		if (!TextUtils.isEmpty(payOrder.getOrderAmount())) {
			l1 = Long.parseLong(payOrder.getOrderAmount());
		}
		long l2 = 0L;
		if (!TextUtils.isEmpty(payChannelResult.getBalance())) {
			l2 = Long.parseLong(payChannelResult.getBalance());
		}
		
		// Only the numeric part gets the price color. If fenToYuan returns "12.00", the span
		// covers indexes 0 to 5 and the unit suffix keeps the default color.
		String ori = PaymentUtils.fenToYuan(l1);
		String oriPrice = ori + ResourceUtils.getString("vivo_payment_v_coin");
		SpannableStringBuilder ss = new SpannableStringBuilder(oriPrice);
		
		ss.setSpan(new ForegroundColorSpan(ResourceUtils.getColor("vivo_payment_order_price_text_color"))
				, 0, ori.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		orderPriceText.setText(ss);
		balanceText.setText(ResourceUtils.getFormattedString("vivo_payment_balance", 
				new Object[]{PaymentUtils.fenToYuan(l2)}));

		long l3 = 0L;
		if (!TextUtils.isEmpty(this.selectedTicketAmount)) {
			l3 = Long.parseLong(this.selectedTicketAmount);
		}
		
		// Full-reduce thresholds are checked against the price after the ticket is deducted. An
		// order of 3000 with a 500 ticket asks calculateDiscount about 2500.
		long l5 = l1 - l3;
		discount = calculateDiscount(l5);
		payOrder.setDiscount(discount);

		Logger.d("OnlinePaymentActivity", "handleResult, mDisCount = " + discount + " price = " + l5);
		// 余额和券大于订单金额，隐藏支付项并显示确认按钮。

		if (l2 + l3 >= (l1 - discount)) {
            channelLayout.setVisibility(View.GONE);
			titleText.setText(ResourceUtils.getString("vivo_vcoin_title"));
			// When ticket plus discount already exceed the price, the label shows 0 instead of a
			// negative amount. In the 2500-balance example it shows 3000 − 300 − 500 = 2200.
			if (l1 - discount - l3 > 0) {
				submitButton.setText(ResourceUtils.getFormattedString("vivo_payment_submit_btn_comfirm", 
						new Object[]{PaymentUtils.fenToYuan(l1 - discount - l3)}));
			} else {
				submitButton.setText(ResourceUtils.getFormattedString("vivo_payment_submit_btn_comfirm", 
						new Object[]{0}));
			}

			// A discount is shown in the benefit area. Its margin sits below the area when no
			// ticket row is shown and above it when the ticket row is present.
			if (discount != 0) {
                TextView courrency = (TextView) findViewByName("vivo_pay_benefit_des_count");
                courrency.setText(ResourceUtils.getFormattedString("vivo_pay_benefit_des_count_text", 
                		new Object[]{PaymentUtils.fenToYuan(discount)}));
                this.benefitLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params;
                if (TextUtils.isEmpty(ticketCode)) {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, ResourceUtils.getDimension("vivo_pay_reduction_margin"));
                } else {
                    params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, ResourceUtils.getDimension("vivo_pay_reduction_margin"), 0, 0);
                }
                this.benefitLayout.setLayoutParams(params);
            } else {
                // INVISIBLE keeps the benefit area's space when nothing else sits there. GONE
                // collapses it when the ticket row is shown.
                if (TextUtils.isEmpty(ticketCode)) {
                    // 此处什么都不展示。占位显示
                    this.benefitLayout.setVisibility(View.INVISIBLE);
                } else {
                    // 只展示优惠券抵扣
                    this.benefitLayout.setVisibility(View.GONE);
                }
            }
		} else {
			// 余额不足，展示支付项
            this.benefitLayout.setVisibility(View.GONE);
            channelLayout.setVisibility(View.VISIBLE);
			// The title switches to the balance-not-enough text because the user must recharge the
			// remainder.
			titleText.setText(ResourceUtils.getString("vivo_payment_balance_not_enough"));

			if (discount == 0) {
				// Amount still to recharge. For order 3000, ticket 500, balance 1000 and no
				// discount it is 2500 − 1000 = 1500. onClick and onLoaded send this value on.
				remindPrice = l5 - l2;
				submitButton.setText(ResourceUtils.getFormattedString("vivo_payment_submit_btn_recharge",
						new Object[]{PaymentUtils.fenToYuan(remindPrice)}));
			} else if (discount > 0) {
				// Same as above with the discount removed too. A discount of 300 makes 2500 − 1000
				// − 300 = 1200.
				remindPrice = l5 - l2 - discount;
				String submitTips = ResourceUtils.getFormattedString("vivo_payment_submit_btn_recharge", 
						new Object[]{PaymentUtils.fenToYuan(remindPrice)});
				submitButton.setText(submitTips);
			}
			// Runs once per page instance, because shouldNotify is cleared below, so later
			// re-renders do not move the per-user counter again.
			if (shouldNotify) {
                String id = payOrder.getUid();
                // Once free pay has been shown checked as many times as the configured limit, it
                // is shown unchecked unless the server forces it.
                if (AccountConfig.getInstance(activity).getFreePayShowCount(id) >= AccountConfig.getInstance(activity).getFreePayShowLimit() && !payChannelResult.isFreePayForced()) {
					payChannelResult.setFreePayChecked(false);
				}

				// The counter grows only while free pay is shown checked and not forced. Any other
				// case resets it, so the limit applies to consecutive showings.
				if (!payChannelResult.isFreePayForced() && payChannelResult.isFreePayChecked()) {
					int p = AccountConfig.getInstance(activity).getFreePayShowCount(id);
                    AccountConfig.getInstance(activity).setFreePayShowCount(id, p+1);
				} else {
                    AccountConfig.getInstance(activity).resetFreePayShowCount(id);
				}

				shouldNotify = false;
			}
		}

		String tiketCodeStr = ticketCode;
		Logger.d("OnlinePaymentActivity", "handleResult, ticketCode = " + tiketCodeStr);
		// The ticket row appears only when a ticket code is set. ticketAmount must then hold a
		// numeric string or parsing throws.
		if (TextUtils.isEmpty(tiketCodeStr)) {
            ticketLayout.setVisibility(View.GONE);
		} else {
            ticketLayout.setVisibility(View.VISIBLE);
			ticketAmountText.setText(ResourceUtils.getFormattedString("vivo_payment_ticket_amount", 
					new Object[]{PaymentUtils.fenToYuan(Long.parseLong(ticketAmount))}));
		}

		channels = payChannelResult.getChannels();

        // Free pay is offered only when the installed-app check passes, the single-payment limit
        // covers the remaining amount, the user has not signed yet and the switch is open. For
        // order 3000, balance 1000, ticket 500 and discount 300, the limit must be at least 1200.
        showFreePay = PaymentUtils.isAlipayInstalled(activity) && payChannelResult.getSingleAmount() >= (l1 - l2 - l3 - discount)
                && !isSignedFreePay && freePaySwitchOpen;
		Logger.d("OnlinePaymentActivity", "handleResult, isShowFreePay = " + showFreePay + " mIsSignFreePay = " + isSignedFreePay
                + " needPayAmount = " + (l1 - l2 - l3) + " singleAmount = " + payChannelResult.getSingleAmount() + " mIsSignFreePaySwitchOpen = "
                + freePaySwitchOpen);

		// The discount label is written onto the channel entries only when a positive discount
		// applies.
		if (discount > 0L) {
			PaymentUtils.setBenefitText(channels,
					ResourceUtils.getFormattedString("vivo_pay_benefit_des_count_text", new Object[]{PaymentUtils.fenToYuan(discount)}));
		} else {
			channels = emptyList;
		}

        // With free pay offered, the first channel becomes the default using the result's checked
        // state. Otherwise any default mark is cleared.
        if (showFreePay) {
            PaymentUtils.markFirstDefault(channels, payChannelResult.isFreePayChecked());
        } else {
            PaymentUtils.clearDefault(channels);
        }

		// The full channel list is stored per package in PayChannelManager. The page lists only
		// the first two entries, and the rest are reached through the more-channels page.
		PayChannelManager.getInstance().setPayChannels(packageName, channels);
		ArrayList channelList = new ArrayList();
		int size = channels.size();
		if (size > 0)
			channelList.add(channels.get(0));
		if (size >= 2)
			channelList.add(channels.get(1));

        // A new adapter is built on every render from the one- or two-item list.
        channelAdapter = new ChannelAdapter(channelList, 0);
		this.channelList.setAdapter(this.channelAdapter);
		channelsLoaded = true;

		// A tip message stored before the channels arrived is shown only now that the content is
		// visible.
		if (!TextUtils.isEmpty(tipMessage)) {
			showTips(tipMessage);
		}
	}

	/**
	 * Show tips.
	 * 
	 * @param message
	 *            the tips text
	 */
	void showTips(String message) {
        // Resets the closed time to 0, so the next initViews sees more than a day since closing
        // and requests tips again.
        AccountConfig.getInstance(activity).setTipsClosedTime(0L);
		activityTips.setVisibility(View.VISIBLE);
		tipsContentText.setText(message);
	}

	/**
	 * Shows the payment password dialog when the balance is positive.
	 */
	static void showPasswordDialog(OnlinePaymentPage page) {
		// The dialog appears only for a positive balance. An empty or zero balance does nothing.
		String balance = page.orderInfo.getBalance();
		if (!TextUtils.isEmpty(balance) && Long.parseLong(balance) > 0L) {
			CommonDialog dialog = new CommonDialog(page.activity);
			View view = dialog.setContentLayout("vivo_payment_online_pwd_dialog");
			TextView tipsText = (TextView) view.findViewById(ResourceUtils.getIdentifier("vivo_payment_pwd_dialog_text", "id"));
			EditText pwdEdit = (EditText) view.findViewById(ResourceUtils.getIdentifier("vivo_payment_pwd_edit", "id"));
			dialog.setTitle(ResourceUtils.getString("vivo_payment_pwd_dialog_title"));
			dialog.setStyle(1);
			// Not cancelable, so the dialog closes only through one of its two buttons. The
			// confirm listener receives the password field, the tips text and the dialog.
			dialog.setCancelable(false);
			dialog.setPositiveButton(ResourceUtils.getString("vivo_payment_pwd_dialog_ok"),
					new PasswordConfirmListener(page, pwdEdit, tipsText, dialog));
			dialog.setNegativeButton(ResourceUtils.getString("vivo_payment_pwd_dialog_cancel"),
					new PasswordCancelClickListener(page, dialog));
			dialog.show();
		}
	}

	/**
	 * Inits the views.
	 */
	private void initViews() {
        // Binds every view field used by renderPayInfo and onClick. onCreate calls it directly, or
        // onResume calls it after the real-name page returns.
        setContentLayout("vivo_online_payment_layout");
        titleLayout = findViewByName("vivo_payment_title_layout");
        titleText = (TextView) findViewByName("vivo_pay_title_text_view");
        orderPriceText = (TextView) findViewByName("vivo_payment_order_price");
        balanceText = (TextView) findViewByName("vivo_payment_order_balance");
        ticketLayout = findViewByName("vivo_payment_ticket_layout");
        ticketCheckBox = (CheckBox) findViewByName("vivo_payment_ticket_checkbox");
        ticketAmountText = (TextView) findViewByName("vivo_payment_ticket_amount");
        activityTips = findViewByName("vivo_payment_activity_tips");
        tipsCancelButton = (ImageView) findViewByName("vivo_payment_tips_cancel");
        tipsContentText = (TextView) findViewByName("vivo_payment_tips_content");

		channelLayout = findViewByName("vivo_payment_channel_layout");

        submitButton = (TextView) findViewByName("vivo_payment_btn_submit");
        loadingLayout = findViewByName("vivo_payment_request_loading_layout");
		channelRetryLayout = findViewByName("vivo_payment_channel_retry_layout");
        myTicketText = (TextView) findViewByName("vivo_payment_my_ticket");
        moreChannelText = (TextView) findViewByName("vivo_payment_more_channel");
        orderNameText = (TextView) findViewByName("vivo_payment_order_name");
        channelList = (ListView) findViewByName("vivo_payment_channel_list");
        errorText = (TextView) findViewByName("vivo_payment_error_text");
        orderLayout = findViewByName("vivo_payment_order_layout");
        benefitLayout = findViewByName("vivo_pay_benefit_layout");

		// The title's right-hand menu comes from a separately inflated layout handed to
		// MenuPopupClickListener, which opens it at popupOffset.
		View layout = ResourceUtils.inflate("vivo_payment_title_right_layout", null);
		TextView tv = (TextView) ResourceUtils.findView("vivo_feedback_btn", layout);
		TextView freTextView = (TextView) ResourceUtils.findView("vivo_free_payment_btn", layout);
		tv.setOnClickListener(new OnlinePaymentFeedbackListener(this));
		freTextView.setOnClickListener(new OnlinePaymentFreePayListener(this));
        ImageView view = (ImageView) findViewByName("vivo_pay_title_right_btn");
        popupOffset = ResourceUtils.getDimension("vivo_pay_title_right_pop_window_offset");
		boolean testMode = payOrder.getTestMode();
		// Game type 2 or test mode hides the free-pay menu entry and uses the offset sized for a
		// single-button popup.
		if (SdkManager.getGameType(activity, packageName) == 2 || testMode) {
			tv.setBackgroundResource(ResourceUtils.getIdentifier("vivo_ques_btn", "drawable"));
			freTextView.setVisibility(View.GONE);
			popupOffset = ResourceUtils.getDimension("vivo_pay_title_right_single_pop_window_offset");
		}
		view.setOnClickListener(new MenuPopupClickListener(this, layout));

        // Starts in the loading state with submit disabled until renderPayInfo enables it.
        loadingLayout.setVisibility(View.VISIBLE);
        channelRetryLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
        submitButton.setEnabled(false);
        tipsCancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        ticketCheckBox.setOnCheckedChangeListener(this);
        myTicketText.setOnClickListener(this);
        moreChannelText.setOnClickListener(this);
        channelRetryLayout.setOnClickListener(this);

        String openId = payOrder.getUid();
		Logger.d("OnlinePaymentActivity", "prepare, openID = " + openId);
		// Without a user id the page returns result code -3 and finishes before any request is
		// sent.
		if (TextUtils.isEmpty(openId)) {
			Logger.i("OnlinePaymentActivity", "onCreate, openId is null, return PayResult");
			PayManager.getInstance(activity).returnPaymentResult(packageName, -3, ResourceUtils.getString("vivo_pay_invalid_param"));
			finish();
			return;
		}
        String extuid = payOrder.getNotifyUrl();

        if (payOrder.getTestMode()) {
            new TempUpdateDialog(activity, 3, loginListener, cancelListener, packageName).show();
        }

		// payParams is kept in a field because the retry click and the my-ticket click send it
		// again.
		payParams = PaymentUtils.buildConfigParams(activity, packageName);
        payParams.put("appId", payOrder.getAppId());
        payParams.put("signature", payOrder.getSignature());
        payParams.put("orderNumber", payOrder.getTransNo());
        payParams.put("orderAmount", payOrder.getOrderAmount());
		payParams.put("uid", openId);
		payParams.put("test", "0");
		if (!TextUtils.isEmpty(extuid)) {
			payParams.put("extuid", extuid);
		}
		// Extra role and account values are copied from the page's launch params under the same
		// keys.
		payParams.put("blance", params.get("blance"));
		payParams.put("vip", params.get("vip"));
		payParams.put("level", params.get("level"));
		payParams.put("party", params.get("party"));
		payParams.put("roleId", params.get("roleId"));
		payParams.put("roleName", params.get("roleName"));
		payParams.put("serverName", params.get("serverName"));
		payParams.put("extInfo", params.get("extInfo"));

		PayChannelManager.getInstance().requestPayChannels(activity.getApplicationContext(), payParams, payCallback);
		// Tips are requested only when more than DAY_MILLIS have passed since they were closed. If
		// they were closed two hours ago, the tips area is made invisible instead.
		if (System.currentTimeMillis() - AccountConfig.getInstance(activity).getTipsClosedTime() > DAY_MILLIS) {
			RequestManager.addEntityRequest(activity, 1, Constants.ACTIVITY_TIPS_URL, payParams,
					discountCallback, new TipsParser(activity));
		} else {
            activityTips.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Cancels the payment and returns the online pay result.
	 */
	static void cancelPay(OnlinePaymentPage page) {
		// Reports code -1 with the cancel message to PayManager for this package.
		Logger.i("OnlinePaymentActivity", "cancelPay, return online pay result");
		PayManager.getInstance(page.activity).returnPaymentResult(page.packageName, -1, ResourceUtils.getString("vivo_pay_cancel"));
	}

	@Override
	protected final void onCreate() {
		super.onCreate();

		// Finishes at once when the launch params do not describe a valid order.
		if (!PaymentUtils.detectOrderInfo(activity, packageName, params)) {
			finish();
			return;
		}

		// These three registrations are removed in onDestroy. Until then, load, result and
		// ticket-status events for this package reach this page.
		PayManager.getInstance(activity).addLoadListener(packageName, this);
		PayManager.getInstance(activity).addPaymentResultListener(packageName, this);
		PayManager.getInstance(activity).addPayStatusListener(packageName, this);
        // Replaces the placeholder order from the constructor with the order that PayManager holds
        // for this package.
        payOrder = PayManager.getInstance(activity).getOrderInfo(packageName);

		Boolean b = (Boolean) realNameNoticeShown.get(packageName);
		if (b == null) {
			b = false;
		}

        String openId = payOrder.getUid();
		boolean isRealNameAuth = AccountConfig.getInstance(activity).isRealNameAuth(openId);
		boolean isRealNameBlocked = AccountConfig.getInstance(activity).isAlreadyRealNameAuth(openId);
		Logger.i("OnlinePaymentActivity",
				"onCreate, openId = " + openId + " isRealNameAuth = " + isRealNameAuth + " isNotNeedShow = " + b);
		// Views are built now unless all of these hold: real-name is required, the notice was not
		// yet shown, the user is not already verified and the game type is 1. In that case the
		// notice page is launched and realNameFlag lets onResume build the views on return.
		if (!isRealNameAuth || b || isRealNameBlocked || SdkManager.getGameType(activity, packageName) != 1) {
			Logger.d("OnlinePaymentActivity", "onCreate, preparePay");
			initViews();
		} else {
			TrackApi.addTrackEvent(activity, "057", "--", packageName, openId, pageMode);
			PageLauncher.launch(activity, 28, packageName, params);
			realNameNoticeShown.put(packageName, true);
			realNameFlag = true;
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 101 is the more-channels page from onClick. Its isSign extra updates the signed
		// state, and the page is rendered again if channel data is already present.
		if (requestCode == 101 && data != null) {
			isSignedFreePay = data.getBooleanExtra("isSign", false);

			if (orderInfo != null) {
				renderPayInfo(orderInfo);
			}
		} else {
			// Other results carry a pay_result string. success notifies load listeners, which
			// includes this page's onLoaded. fail sets status -401 and cancel sets -400.
			if (data != null) {
				Bundle b = data.getExtras();
				String payResult = b.getString("pay_result");
				if (payResult.equalsIgnoreCase("success")) {
					PayManager.getInstance(activity).notifyLoadListeners(packageName);
				} else if (payResult.equalsIgnoreCase("fail")) {
					PayManager.getInstance(activity).setStatus(-401);
				} else if (payResult.equalsIgnoreCase("cancel")) {
					PayManager.getInstance(activity).setStatus(-400);
				}
			}
		}
	}

	@Override
	public final void onPayStatusChanged(int position, String ticketCode, String ampountCode) {
		Logger.d("OnlinePaymentActivity", "onSelectItem, position = " + position + " ticketCode = " + ticketCode
				+ " ticketAmount = " + ampountCode);
		// Position -1 means the ticket was dropped. setChecked notifies onCheckedChanged when the
		// state changes, and that call sets the selected amount to "0" and the code to empty.
		if (position == -1) {
			ticketChecked = false;
            ticketCheckBox.setChecked(false);
		} else {
			this.ticketAmount = ampountCode;
			this.ticketCode = ticketCode;
			this.selectedTicketCode = this.ticketCode;
			this.selectedTicketAmount = this.ticketAmount;
            ticketCheckBox.setChecked(true);
		}

		renderPayInfo(orderInfo);
	}

	@Override
	protected final void onResume() {
		super.onResume();

		Logger.d("OnlinePaymentActivity", "onRestart, mRealNameFlag = " + realNameFlag);
		// The first onResume only sets resumed. A later resume with realNameFlag set means the
		// user is back from the real-name page, so the views are built then.
		if (resumed && realNameFlag) {
			realNameFlag = false;
			Logger.d("OnlinePaymentActivity", "onRestart, mRealNameFlag = " + realNameFlag + " preparePay()");
			initViews();
		}
		if (!resumed) {
			resumed = true;
		}
		// A default channel beyond the first two is not in the visible list, so selection moves to
		// index 0. A default at index 3, for example, becomes 0.
		if (channelAdapter != null) {
			if (PaymentUtils.indexOfDefault(channels) > 1) {
				PaymentUtils.selectItem(channels, 0);
			}
            channelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// Mirrors the registrations in onCreate so that PayManager stops calling this page.
		PayManager.getInstance(activity).removePaymentResultListener(packageName, this);
		PayManager.getInstance(activity).removeLoadListener(packageName, this);
		PayManager.getInstance(activity).removePayStatusListener(packageName, this);
	}

	@Override
	public final void onPaymentResult(String message) {
		// Any payment result closes the page and ignores the message.
		finish();
	}

	@Override
	public final boolean onBackPressed() {
		// Back opens a confirm-cancel dialog instead of closing. Returning true consumes the key,
		// and the tracking event records the last chosen payType.
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setTitle(ResourceUtils.getString("vivo_pay_cancel_dlg_title"));
		dialog.setMessage(ResourceUtils.getString("vivo_pay_cancel_dlg_content"));
		dialog.setStyle(1);
		dialog.setPositiveButton(ResourceUtils.getString("vivo_pay_cancel_dlg_ok"), 
				new ConfirmCloseClickListener(this, dialog));
		dialog.setNegativeButton(ResourceUtils.getString("vivo_pay_cancel_dlg_cancel"), 
				new PopupDismissClickListener(this, dialog));
		dialog.show();
		TrackApi.addTrackEvent(activity, "073", String.valueOf(payType), packageName, payOrder.getUid(),
				pageMode);
		return true;
	}

	protected final int getPageType() {
		return 1;
	}

	@Override
	public final void onLoaded() {
		// Acts only after a submit took one of the free-pay branches. Both set freePayRequested,
		// and submit and the more-channels click clear it. It then opens page 19 with the order,
		// recharge amount and discount.
		if (freePayRequested) {
            HashMap params = PaymentUtils.buildConfigParams(activity, packageName);
			params.put("signature", payOrder.getSignature());
			params.put("appId", payOrder.getAppId());
            String openId = payOrder.getUid();
			if (!TextUtils.isEmpty(openId)) {
				params.put("uid", openId);
			}
			params.put("payChannel", String.valueOf(payType));
            params.put("orderNumber", payOrder.getTransNo());
            params.put("orderAmount", payOrder.getOrderAmount());
            params.put("rechargeOrderNumber", payOrder.getRechargeNumber());
			params.put("rechargeOrderAmount", String.valueOf(remindPrice));
            params.put("discount", String.valueOf(payOrder.getDiscount()));

			PageLauncher.launch(activity, 19, packageName, params);
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean b) {
		Logger.d("OnlinePaymentActivity", "onCheckedChanged, isChecked = " + b);
		// Unchecking stores "0" and an empty code, which renderPayInfo parses as no ticket.
		// Checking restores the last ticket delivered by onPayStatusChanged.
		ticketChecked = b;
		if (ticketChecked) {
			selectedTicketAmount = ticketAmount;
			selectedTicketCode = ticketCode;
		} else {
			selectedTicketAmount = "0";
			selectedTicketCode = "";
		}

		renderPayInfo(orderInfo);
	}

	@Override
	public final void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, OnlinePaymentPage.class);
        // Closing the tips stores the current time, which suppresses the tips request in initViews
        // for one day, and drops any pending message.
        if (v.getId() == tipsCancelButton.getId()) {
            AccountConfig.getInstance(activity).setTipsClosedTime(System.currentTimeMillis());
			tipMessage = null;
            activityTips.setVisibility(View.INVISIBLE);
		} else if (v.getId() == submitButton.getId()) {
			// Submit is disabled at once and EnableButtonRunnable is posted to run 1000 ms later.
			freePayRequested = false;
			submitButton.setEnabled(false);
			new Handler().postDelayed(new EnableButtonRunnable(
					this), 1000L);

			long l1 = 0L;

			if (!TextUtils.isEmpty(selectedTicketAmount)) {
				l1 = Long.parseLong(selectedTicketAmount);
			}

			long l2 = 0L;
			if (!TextUtils.isEmpty(orderInfo.getBalance())) {
				l2 = Long.parseLong(orderInfo.getBalance());
			}

			long l3 = 0L;
			if (!TextUtils.isEmpty(payOrder.getOrderAmount())) {
				l3 = Long.parseLong(payOrder.getOrderAmount());
			}
			Logger.i("OnlinePaymentActivity", "mPayType = " + payType + " mRemindPrice = " + remindPrice
					+ " ticketAmount" + l1 + " balance" + l2 + " price = " + l3);

            String ticketCode = AccountConfig.getInstance(activity).getTicketCode();
			Logger.i("OnlinePaymentActivity", "onClick, ticketCode = " + ticketCode + " mTicketCode = "
					+ selectedTicketCode);

            payOrder.setTicketAmount(selectedTicketAmount);
            payOrder.setTicketCode(selectedTicketCode);

			// Marks the ticket as changed when the chosen code differs from the code stored in
			// AccountConfig, including when a stored ticket was dropped.
			if ((!TextUtils.isEmpty(selectedTicketCode) && !selectedTicketCode.equals(ticketCode))
					|| (TextUtils.isEmpty(selectedTicketCode) && !TextUtils.isEmpty(ticketCode))) {
                payOrder.setTicketHasChanged("1");
			}

			// Same test as renderPayInfo, inverted. A channel is needed only when the discounted
			// price exceeds balance plus ticket. Otherwise the balance payment below runs.
			if (l3 - discount > l2 + l1) {
				// Takes the selected visible channel's type and falls back to the first channel's
				// type when that type is 0.
				payType = ((ChannelInfo) channels.get(channelAdapter.getSelected())).getPayType();
				if (payType == 0) {
					payType = ((ChannelInfo) channels.get(0)).getPayType();
				}

				Logger.i("OnlinePaymentActivity", "mPayType = " + payType + " position = " + channelAdapter.getSelected());

				params.put("remindPrice", String.valueOf(remindPrice));
				params.put("mPayType", String.valueOf(payType));
				params.put("ticketCode", selectedTicketAmount);
				params.put("ticketAmount", selectedTicketCode);

				TrackApi.addTrackEvent(activity, "072", ((ChannelInfo) channels.get(0)).getPayType() + "*#*" + String.valueOf(payType),
						packageName, payOrder.getUid(), pageMode);

				// Types 4 and 5 open their own pages and return, skipping free pay and its
				// tracking.
				if (payType == 4) {
					PageLauncher.launch(activity, 15, packageName, params);
					return;
				}

				if (payType == 5) {
					PageLauncher.launch(activity, 20, packageName, params);
					return;
				}

				{
					Logger.d("OnlinePaymentActivity", "onClick, isFreePayChecked = " + channelAdapter.isChecked());
					// Starts the sign-and-pay flow only for type 1 with the box checked, a
					// remainder within the single limit, no signature yet and free pay offered.
					if (payType == 1 && channelAdapter.isChecked() && remindPrice <= orderInfo.getSingleAmount()
							&& !isSignedFreePay && showFreePay) {
						freePayRequested = true;
                        payOrder.setPayType(1);
                        payOrder.setRechargeNumber(payOrder.getUid());
                        payOrder.setRechargeAmount(String.valueOf(remindPrice));
                        PaymentUtils.createPayment(1, activity, payOrder).startPayment(packageName);
					} else {
						Logger.d("OnlinePaymentActivity", "onClick, mIsSignFreePay = " + isSignedFreePay
								+ " mRemindPrice = " + remindPrice + " getSingleAmount = " + orderInfo.getSingleAmount());
						// Users who already signed get a confirm dialog when the remainder fits
						// the single limit. Every other case opens the normal recharge page 14.
						if (payType == 1 && isSignedFreePay && remindPrice <= orderInfo.getSingleAmount()) {
							freePayRequested = true;
                            PaymentUtils.showFreePayConfirm(activity, packageName, remindPrice, payOrder);
						} else{
                            payOrder.setPayType(0);
							PageLauncher.launch(activity, 14, packageName, params);
						}
					}

					// The event records the earlier checked state against the current box. The
					// free-pay flag is set true only when both are unchecked.
					if (payType == 1 && showFreePay) {
						// 之前点过免密页面，进行埋点
                        freePayChecked = orderInfo.isFreePayChecked();
                        boolean b = channelAdapter.isChecked();
                        String openId = payOrder.getUid();
                        AccountConfig.getInstance(activity).setFreePayFlag(packageName, false);
                        if (freePayChecked && b) {
							TrackApi.addTrackEvent(activity, "096", "0*#*1", packageName, openId, pageMode);
						} else if (freePayChecked && !b) {
							TrackApi.addTrackEvent(activity, "096", "1*#*0", packageName, openId, pageMode);
						} else if (!freePayChecked && b) {
							TrackApi.addTrackEvent(activity, "096", "1*#*1", packageName, openId, pageMode);
						} else {
							TrackApi.addTrackEvent(activity, "096", "0*#*0", packageName, openId, pageMode);
                            AccountConfig.getInstance(activity).setFreePayFlag(packageName, true);
						}
					}
				}
			} else {
                // Balance and ticket cover the order, so the order is stored with PayManager and
                // paid through payment type 6.
                payOrder.setPayType(0);
                PayManager.getInstance(activity).putOrderInfo(packageName, payOrder);
                PaymentUtils.createPayment(6, activity, payOrder).startPayment(packageName);
			}
		} else if (v.getId() == myTicketText.getId()) {
			// The ticket page receives the current checkbox state and selected code in the shared
			// payParams.
			payParams.put("isChecked", String.valueOf(ticketChecked));
			payParams.put("ticketCode", selectedTicketCode);
			PageLauncher.launch(activity, 16, packageName, payParams);
		} else if (v.getId() == moreChannelText.getId()) {
			// Opens the full channel page for result 101. That page gets the amounts, the selected
			// position and the free-pay states, and onActivityResult handles its isSign reply.
			freePayRequested = false;

			params.put("remindPrice", String.valueOf(remindPrice));
			params.put("disCount", String.valueOf(discount));
			params.put("ticketCode", selectedTicketAmount);
			params.put("ticketAmount", selectedTicketCode);
			params.put("mPayPosition", String.valueOf(channelAdapter.getSelected()));
			params.put("mIsFreePayChecked", String.valueOf(orderInfo.isFreePayChecked()));
			params.put("mIsFreePayCheckedNow", String.valueOf(channelAdapter.isChecked()));
			params.put("isSign", isSignedFreePay ? "1" : "2");


            String ticketCode = AccountConfig.getInstance(activity).getTicketCode();
			Logger.i("OnlinePaymentActivity", "onClick, ticketCode = " + ticketCode + " mTicketCode = "
					+ selectedTicketCode);
			if ((!TextUtils.isEmpty(selectedTicketCode) && !selectedTicketCode.equals(ticketCode))
					|| (TextUtils.isEmpty(selectedTicketCode) && !TextUtils.isEmpty(ticketCode))) {
                payOrder.setTicketHasChanged("1");
			}

            payOrder.setTicketAmount(selectedTicketAmount);
            payOrder.setTicketCode(selectedTicketCode);

			PageLauncher.launchForResult(activity, 13, packageName, params, 101);
		} else if (v.getId() == channelRetryLayout.getId()) {
			// Sends the same channel request again and shows loading. The payCallback handles the
			// response as before.
			PayChannelManager.getInstance().requestPayChannels(activity.getApplicationContext(), payParams,
					payCallback);
            loadingLayout.setVisibility(View.VISIBLE);
            channelRetryLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CrashTrail.getInstance().onItemClickEnter(view, position, OnlinePaymentPage.class);
		Logger.d("OnlinePaymentActivity", "onItemClick, position = " + position + " mPaytype = "
				+ ((ChannelInfo) channels.get(position)).getPayType());

		// Only records the tapped channel's type. The list is not redrawn here.
		payType = ((ChannelInfo) channels.get(position)).getPayType();
	}
}
