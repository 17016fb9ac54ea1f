/*
 * Runs the single-payment page for one calling package. onCreate checks the order, registers the
 * page with PayManager and either sends the user to real-name verification or calls startPayment.
 * startPayment launches a payment channel at once when params carry a non-zero frontPayType, and
 * otherwise builds the channel-choice screen and requests the channel list. Small listener classes
 * handle channel loading, result detection, the back-press dialog and the title popup by reading
 * and writing this page's package-private fields. Outcomes return through onActivityResult,
 * onResume's result query, onLoaded and onPaymentResult.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.DataLoadListener;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayResultCallback;
import com.vivo.sdkplugin.payment.adapter.ChannelAdapter;
import com.vivo.sdkplugin.payment.channelone.ChannelOnePayment;
import com.vivo.sdkplugin.payment.channelseven.ChannelSevenPayment;
import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.parser.PayChannelListParser;
import com.vivo.sdkplugin.payment.parser.PayInfoParser;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.BasePage;
import com.vivo.unionsdk.ui.CommonDialog;
import com.vivo.unionsdk.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Instrumented
public final class SinglePaymentActivity
		extends BasePage
		implements View.OnClickListener, DataLoadListener, PayResultCallback {
	/**
	 * Kept so the retry click resends the same channel-list request.
	 */
	private HashMap signParams;
	/**
	 * Start time of the current payment, used by onResume's one-second check.
	 */
	private long payStartTime;
	/**
	 * Created by each queryPayResult call and dismissed by PayDetectListener.
	 */
	LoadingDialog loadingDialog;
	PopupWindow popupWindow;
	private TextView titleText;
	private TextView priceText;
	private TextView moreChannelText;
	private TextView orderNameText;
	Button submitButton;
	ListView channelList;
	View loadingLayout;
	View retryLayout;
	TextView errorText;
	View orderLayout;
	View channelLayout;
	/**
	 * Full channel list from the server; the adapter shows only its first two entries.
	 */
	ArrayList channelItems;
	ChannelAdapter channelAdapter;
	OrderInfo order = new OrderInfo();
	/**
	 * 0 shows the channel-choice screen; 1 and 2 launch a payment at once. Set in startPayment
	 * from params.
	 */
	int frontPayType = 0;
	/**
	 * Set when onCreate opens verification instead of paying; the next resume clears it and starts
	 * the payment.
	 */
	private boolean realNameFlag = false;
	/**
	 * False until the first onResume ends, which lets later resumes be told apart from the first
	 * one.
	 */
	private boolean notFirstFlag = false;
	/**
	 * Gates onLoaded so a load notification opens the result page only after a payment began.
	 */
	private boolean payStarted = false;
	/**
	 * Channel code of the current payment, sent as payChannel and in tracking events.
	 */
	int payType = 0;
	/**
	 * Set when submit picks type 7 or 8; the next resume then queries the result.
	 */
	private boolean detectFlag = false;

	/**
	 * Built once per page, so a retry reuses the same callback.
	 */
	private RequestCallback signCallback = new ChannelLoadListener(this);
	private RequestCallback detectCallback = new PayDetectListener(this);

	public SinglePaymentActivity(Activity activity, Map params) {
		super(activity, params);
	}

	private void startPayment() {
		payStartTime = System.currentTimeMillis();

		// An empty or missing value means 0; any other value must parse as an integer.
		String frontPayTypeString = (String) params.get("frontPayType");
		if (!TextUtils.isEmpty(frontPayTypeString)) {
			this.frontPayType = Integer.parseInt(frontPayTypeString);
		} else {
			this.frontPayType = 0;
		}
		BasePayment payment;
		if (this.frontPayType != 0) {
			this.payStarted = true;
			this.order.setPayTypeFront("1");
			// frontPayType 1 launches channel code 7 and frontPayType 2 launches code 1, each with
			// this page as the payment callback.
			if (this.frontPayType == 1) {
				this.payType = 7;
				payment = PaymentUtils.createPayment(7, this.activity, this.order);
				((ChannelSevenPayment) payment).setCallback(this);
				payment.startPayment(this.packageName);

				// On this path the result query is started by onResume's elapsed-time check, not
				// by detectFlag.
				this.detectFlag = false;
			} else if (this.frontPayType == 2) {
				this.payType = 1;
				payment = PaymentUtils.createPayment(1, this.activity, this.order);
				((ChannelOnePayment) payment).setCallback(this);
				payment.startPayment(this.packageName);
			}
		} else {
			setContentLayout("vivo_single_payment_layout");

			this.titleText = ((TextView) findViewByName("vivo_pay_title_text_view"));
			this.priceText = ((TextView) findViewByName("vivo_payment_order_price"));
			this.submitButton = ((Button) findViewByName("vivo_payment_btn_submit"));
			this.moreChannelText = ((TextView) findViewByName("vivo_payment_more_channel"));
			this.orderNameText = ((TextView) findViewByName("vivo_payment_order_name"));
			this.channelList = ((ListView) findViewByName("vivo_payment_channel_list"));

			this.loadingLayout = findViewByName("vivo_payment_request_loading_layout");
			this.retryLayout = findViewByName("vivo_payment_channel_retry_layout");
			this.errorText = ((TextView) findViewByName("vivo_payment_error_text"));
			this.orderLayout = findViewByName("vivo_payment_order_layout");
			this.channelLayout = findViewByName("vivo_payment_channel_layout");

			// The page starts in the loading state; ChannelLoadListener later swaps in the retry
			// or content layouts.
			this.loadingLayout.setVisibility(0);
			this.retryLayout.setVisibility(8);
			this.retryLayout.setOnClickListener(this);
			this.orderLayout.setVisibility(8);
			this.channelLayout.setVisibility(8);

			this.submitButton.setEnabled(false);
			this.submitButton.setOnClickListener(this);
			this.moreChannelText.setOnClickListener(this);

			this.titleText.setText(ResourceUtils.getString("vivo_payment_single_title_text"));
			String price = ResourceUtils.getFormattedString("vivo_payment_single_price_unit", new Object[]{this.order.getOrderAmount()});
			SpannableStringBuilder builder = new SpannableStringBuilder(price);
			ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor("vivo_payment_order_price_text_color"));
			// Colours as many leading characters as the amount string has, e.g. amount "6.00"
			// colours four, so the price resource must start with the amount.
			builder.setSpan(span, 0, this.order.getOrderAmount().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			this.priceText.setText(builder);

			this.orderNameText.setText(this.order.getProductDesc());
			this.submitButton.setText(
					ResourceUtils.getFormattedString("vivo_payment_single_submit_btn_text",
							new Object[]{
									this.order.getOrderAmount()}));

			// This layout becomes the title popup's content; PopupOpenListener shows it anchored
			// below the title layout.
			View rightView = ResourceUtils.inflate("vivo_payment_title_right_layout", (ViewGroup) null);
			TextView feedBackBtn = (TextView) ResourceUtils.findView("vivo_feedback_btn", rightView);
			TextView freeBtn = (TextView) ResourceUtils.findView("vivo_free_payment_btn", rightView);

			View titleLayout = findViewByName("vivo_payment_title_layout");

			feedBackBtn.setBackgroundResource(ResourceUtils.getIdentifier("vivo_ques_btn", "drawable"));
			feedBackBtn.setOnClickListener(new SinglePaymentFeedbackListener(this));
			freeBtn.setVisibility(8);
			((ImageView) findViewByName("vivo_pay_title_right_btn")).setOnClickListener(new PopupOpenListener(this, rightView, titleLayout));

			// The query params carry the order's signature, amount and number so the server can
			// return channels for this order.
			this.signParams = PaymentUtils.buildQueryParams(this.activity, this.packageName);
			this.signParams.put("signMethod", "MD5");
			this.signParams.put("signature", this.order.getSignature());
			this.signParams.put("orderAmount", this.order.getOrderAmount());
			this.signParams.put("orderNumber", this.order.getTransNo());

			RequestManager.addEntityRequest(this.activity, 1, Constants.URL_PAY_CHANNEL_LIST, this.signParams, this.signCallback, new PayChannelListParser(this.activity));
		}
	}

	private void queryPayResult() {
		// The dialog cannot be cancelled by touch or back, so it stays until PayDetectListener
		// dismisses it.
		this.loadingDialog = new LoadingDialog(this.activity);
		this.loadingDialog.setMessage(ResourceUtils.getString("vivo_payment_detect_loading_text"));
		this.loadingDialog.setCanceledOnTouchOutside(false);
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.show();

		OrderInfo orderInfo = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
		HashMap params = PaymentUtils.buildConfigParams(this.activity, this.packageName);
		// The request is sent only while PayManager still holds an order for this package.
		if (orderInfo != null) {
			params.put("orderNumber", orderInfo.getTransNo());
			params.put("orderAmount", orderInfo.getOrderAmount());
			params.put("signature", orderInfo.getSignature());
			params.put("payChannel", String.valueOf(this.payType));

			RequestManager.addEntityRequest(this.activity, 1, Constants.URL_PAY_RESULT_DETECT, params, this.detectCallback, new PayInfoParser(this.activity));
		}
		// Clears detectFlag so a later resume does not query again on its own.
		this.detectFlag = false;
	}

	/**
	 * Reports result code -1 with the cancel string for this package; the page is not finished
	 * here, and the callers in this code finish it right after.
	 */
	final void cancelPay() {
		Logger.d("SinglePaymentActivity", "cancelPay, return single pay result");

		PayManager.getInstance(this.activity).returnPaymentResult(this.packageName, -1, ResourceUtils.getString("vivo_pay_cancel"));
	}

	@Override
	protected final void onCreate() {
		super.onCreate();

		// If detectOrderInfo rejects the params the page finishes before any listener is
		// registered.
		if (!PaymentUtils.detectOrderInfo(this.activity, this.packageName, this.params)) {
			finish();
		} else {
			PayManager.getInstance(this.activity).addPaymentResultListener(this.packageName, this);
			PayManager.getInstance(this.activity).addLoadListener(this.packageName, this);

			// Replaces the empty default order with the one PayManager holds for this package.
			this.order = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);

			// Milliseconds since the last tip; 86400000 is 24 hours, so a tip shown 25 hours ago
			// allows another while one shown 23 hours ago does not.
			long deltaTime = System.currentTimeMillis() - AccountConfig.getInstance(this.activity).getRealNameTipTime(this.packageName);

			// Real-name verification is asked for at most once a day
			if ((AccountConfig.getInstance(this.activity).isRealNameRequired(this.packageName))
					&& (!AccountConfig.getInstance(this.activity).isAlreadyRealNameAuth(this.order.getUid()))
					&& (deltaTime > 86400000L)) {
				TrackApi.addTrackEvent(this.activity, "057", "--",
						this.packageName,
						null,
						this.pageMode);
				// Request code 12 is the one onActivityResult reads as the verification result.
				PageLauncher.launchForResult(this.activity, 28, this.packageName, null, 12);

				// The tip time is saved when the page is launched, not on success, so a declined
				// check still waits a full day.
				AccountConfig.getInstance(this.activity).setRealNameTipTime(this.packageName, System.currentTimeMillis());

				this.realNameFlag = true;
			} else {
				startPayment();
			}
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent is ignored for every request code.
		if (data != null) {
			if (12 == requestCode) {
				// A missing "isAuth" extra counts as authenticated.
				boolean authSuccess = data.getBooleanExtra("isAuth", true);

				AccountConfig.getInstance(this.activity).setRealNameAuthed(this.order.getUid(), authSuccess);
			} else {
				// Any other request code is read as a payment outcome: success notifies load
				// listeners, fail sets status -401, cancel sets -400, and other strings change
				// nothing.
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
	}

	@Override
	protected final void onResume() {
		super.onResume();

		// onCreate registers the listeners for the first resume; later resumes register them
		// again after onPause removed them.
		if (this.notFirstFlag) {
			PayManager.getInstance(this.activity).addPaymentResultListener(this.packageName, this);
			PayManager.getInstance(this.activity).addLoadListener(this.packageName, this);
		}

		Logger.d("SinglePaymentActivity", "onResume, mIsNotFirstFlag = " + this.notFirstFlag + " mRealNameFlag = " + this.realNameFlag + " mFrontPayType = " + this.frontPayType);

		// Returning from verification starts the payment now; the early return skips the detect
		// logic for this resume.
		if ((this.notFirstFlag) && (this.realNameFlag)) {
			this.realNameFlag = false;

			startPayment();
			return;
		}
		// For frontPayType 1, a resume more than 1000 ms after start queries the result, e.g. a
		// resume at start plus 1500 ms queries while one at start plus 400 ms does not.
		if ((this.notFirstFlag) && (this.frontPayType == 1)) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - this.payStartTime > 1000L) {
				Logger.i("SinglePaymentActivity", "onResume, cancelPay and finish activity");

				queryPayResult();

				this.detectFlag = false;
			}
		}
		if (!this.notFirstFlag) {
			this.notFirstFlag = true;
		}
		Logger.i("SinglePaymentActivity", "onResume, mPayType = " + this.payType + " mDetectFlag = " + this.detectFlag);

		// Set by a submit with type 7 or 8 and cleared by queryPayResult, so each such payment is
		// queried once.
		if (this.detectFlag) {
			queryPayResult();
		}
		// Keeps the selection inside the two shown rows: a default at index 2 or later is replaced
		// by index 0 before the list refreshes.
		if (this.channelAdapter != null) {
			int defaultPosition = PaymentUtils.indexOfDefault(this.channelItems);
			if (defaultPosition > 1) {
				PaymentUtils.selectItem(this.channelItems, 0);
			}
			this.channelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Listeners are removed on every pause and added again when the page resumes.
	 */
	@Override
	protected final void onPause() {
		super.onPause();

		PayManager.getInstance(this.activity).removeLoadListener(this.packageName, this);
		PayManager.getInstance(this.activity).removePaymentResultListener(this.packageName, this);
	}

	@Override
	public final void onPaymentResult(String payResult) {
		finish();
	}

	@Override
	public final boolean onBackPressed() {
		// Returns true to consume the back press; the page stays until the dialog's OK listener
		// cancels and finishes it.
		CommonDialog cancelDialog = new CommonDialog(this.activity);
		cancelDialog.setTitle(ResourceUtils.getString("vivo_pay_cancel_dlg_title"));
		cancelDialog.setMessage(ResourceUtils.getString("vivo_pay_cancel_dlg_content"));
		cancelDialog.setStyle(1);

		cancelDialog.setPositiveButton(ResourceUtils.getString("vivo_pay_cancel_dlg_ok"), new CancelDialogOkListener(this, cancelDialog));
		cancelDialog.setNegativeButton(ResourceUtils.getString("vivo_pay_cancel_dlg_cancel"), new CancelDialogCancelListener(this, cancelDialog));

		cancelDialog.show();
		TrackApi.addTrackEvent(this.activity, "073",
				String.valueOf(this.payType),
				this.packageName,
				null,
				this.pageMode);

		return true;
	}

	protected final int getPageType() {
		return 1;
	}

	@Override
	public final void onLoaded() {
		// Only after a payment began does a load notification open page 19 with the order's
		// number, amount, signature and channel; PayManager must still hold the order.
		if (this.payStarted) {
			OrderInfo orderInfo = PayManager.getInstance(this.activity).getOrderInfo(this.packageName);
			HashMap params = PaymentUtils.buildConfigParams(this.activity, this.packageName);
			params.put("orderNumber", orderInfo.getTransNo());
			params.put("orderAmount", orderInfo.getOrderAmount());
			params.put("signature", orderInfo.getSignature());
			params.put("payChannel", String.valueOf(this.payType));

			PageLauncher.launch(this.activity, 19, this.packageName, params);
		}
	}

	/**
	 * Cancels with result code -1 and closes the page.
	 */
	public final void onPayCancelled() {
		cancelPay();
		finish();
	}

	public final void onWeixinNotInstalled() {
		Logger.i("SinglePaymentActivity", "onWeixinIsNotInstalled, cancelPay and finish activity");

		cancelPay();
		finish();
	}

	@Override
	public final void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, SinglePaymentActivity.class);
		// Reads the selected channel's pay type; types 4 and 5 open other pages with the same
		// params instead of paying here.
		if (v.getId() == this.submitButton.getId()) {
			this.payType = ((ChannelInfo) this.channelItems.get(this.channelAdapter.getSelected())).getPayType();
			if (this.payType == 4) {
				PageLauncher.launch(this.activity, 15, this.packageName, this.params);
				return;
			}
			if (this.payType == 5) {
				PageLauncher.launch(this.activity, 20, this.packageName, this.params);
				return;
			}
			// Types 7 and 8 set detectFlag so the next onResume queries the result.
			if ((this.payType == 7) || (this.payType == 8)) {
				this.detectFlag = true;
			}
			BasePayment payment = PaymentUtils.createPayment(this.payType, this.activity, this.order);
			payment.startPayment(this.packageName);

			this.payStarted = true;

			// Tracks the first listed channel's type against the chosen one, e.g. first type 7 and
			// chosen type 1 give "7*#*1".
			TrackApi.addTrackEvent(this.activity, "072",
					((ChannelInfo) this.channelItems.get(0)).getPayType() + "*#*" + String.valueOf(this.payType),
					this.packageName,
					null,
					this.pageMode);
		} else if (v.getId() == this.moreChannelText.getId()) {
			// Passes the current selection so the page with the full channel list can start from
			// it.
			this.params.put("mPayPosition", String.valueOf(this.channelAdapter.getSelected()));

			PageLauncher.launch(this.activity, 13, this.packageName, this.params);
		} else if (v.getId() == this.retryLayout.getId()) {
			// The retry resends the stored request and shows the loading state until
			// ChannelLoadListener answers.
			this.loadingLayout.setVisibility(0);
			this.retryLayout.setVisibility(8);

			RequestManager.addEntityRequest(this.activity, 1, Constants.URL_PAY_CHANNEL_LIST, this.signParams, this.signCallback, new PayChannelListParser(this.activity));
		}
	}
}
