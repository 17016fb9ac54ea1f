/*
 * Holds the mutable state of one payment session as public fields that other code reads and writes
 * directly, with no accessors or validation. The constructor gives each field a starting value:
 * strings mostly null or empty, flags false, counters zero, colours from OrderStyle, and a fresh
 * PluginInfo and card list. Static fields are shared by every instance, and each construction
 * resets most of them, so building a new state also clears those process-wide flags. getPlatform
 * is the one derived value, reading the plugin type to pick a platform code.
 */
package com.unionpay.mobile.android.config;

import com.unionpay.mobile.android.views.order.OrderStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TradeState {
	public String bankId;
	public String bankName;
	public boolean isInitialized;
	public String tn;
	public String sessionId;
	public JSONArray riskList;
	public JSONObject orderInfo;
	public JSONObject payInfo;
	public String lastError;
	public String merId;
	public String merName;
	public String amount;
	public HashMap<String, String> extraParams;
	public List<CardItem> cardList;
	public JSONArray bankArray;
	public String pan;
	public JSONObject cardInfo;
	public JSONObject userInfo;
	public JSONObject tradeInfo;
	public String smsCode;
	public JSONArray menuArray;
	public String title;
	public String subTitle;
	public JSONObject hceInfo;
	public JSONArray cardArray;
	public String hint;
	public boolean isSmsFlow;
	public JSONObject uiConfig;
	public JSONArray uiArray;
	public com.unionpay.mobile.android.plugin.PluginInfo pluginInfo;
	public boolean isOnline;
	public boolean isHceMode;
	public boolean isRetry;
	public String status;
	public int retryCount;
	public String errorMsg;
	public String token;
	public String cookie;
	public String prefix;
	public String orderNo;
	public JSONArray payList;
	public boolean isLogged;
	public String verifyCode;
	public String otp;
	public JSONArray pluginList;
	public JSONObject bizInfo;
	public JSONObject resultInfo;
	public JSONObject extraInfo;
	public List<CardItem> selectedCards;
	public JSONArray historyList;
	public JSONArray tokenList;
	public String hceToken;
	public String cardNo;
	public String cardType;
	public int cardIndex;
	public String issuer;
	public String expire;
	public String cvn;
	public JSONObject addressInfo;
	public JSONObject phoneInfo;
	public String phoneNo;
	public int timeout;
	public String language;
	public String serverUrl;
	public String callbackUrl;
	public String sign;
	public String nonce;
	public JSONObject deviceInfo;
	public JSONObject appInfo;
	public boolean isDebug;
	public boolean isSecure;
	public boolean isReady;
	public boolean isCancelled;
	public boolean isChecked;
	public boolean isLocked;
	public boolean isShown;
	public JSONObject sessionInfo;
	public String appId;
	public String appKey;
	public String deviceId;
	public String simId;
	public String imsi;
	public String mac;
	public boolean isEnabled;
	public int screenWidth;
	public int screenHeight;
	public int textColor;
	public int highlightColor;
	public String merchantUrl;
	public String returnUrl;
	public String notifyUrl;
	public JSONObject wrapperInfo;
	public boolean isFromWallet;
	public String bankCode;
	public String cardBin;
	public String cardHolder;
	public boolean isCredit;
	public int requestCode;
	public int resultCode;
	public String errorCode;
	public String errorTitle;
	public String reqId;
	public String respId;
	public String traceNo;
	public String batchNo;
	public String signature;
	public String publicKey;
	public boolean isPublic;
	public CardItem currentCard;
	public String remark;
	/**
	 * Static, so one copy is shared by all instances; the constructor sets isRestarted,
	 * isReentered, isUpdated, isClosing and isExiting back to false and replaces configEntries,
	 * while isServiceBound and isInstalled keep their values across new instances.
	 */
	public static boolean isRestarted;
	public static boolean isReentered;
	public static boolean isServiceBound;
	public static List<ConfigEntry> configEntries;
	public static boolean isInstalled;
	public static boolean isUpdated;
	public static boolean isClosing;
	public static boolean isExiting;
	public String sdkVersion;
	public String payload;
	public boolean resultFlag;
	public String channel;
	public String orderId;

	/**
	 * Fields set to "" here start non-null, while fields left null, such as tn, sessionId and the
	 * JSON members, must be checked for null before use until something assigns them.
	 */
	public TradeState() {
		this.sdkVersion = "1.9";
		this.payload = "";
		this.resultFlag = false;
		this.channel = "";
		this.orderId = "";
		this.isInitialized = false;
		this.sessionId = null;
		this.riskList = null;
		this.orderInfo = null;
		this.payInfo = null;
		this.tn = null;
		this.lastError = null;
		this.merId = null;
		this.merName = "";
		this.amount = "";
		this.extraParams = null;
		this.cardList = null;
		this.bankId = null;
		this.bankName = null;
		this.bankArray = null;
		this.pan = null;
		this.cardInfo = null;
		this.userInfo = null;
		this.tradeInfo = null;
		this.smsCode = null;
		this.menuArray = null;
		this.title = "";
		this.subTitle = "";
		this.hceInfo = null;
		this.cardArray = null;
		this.hint = "";
		this.isSmsFlow = false;
		this.uiConfig = null;
		this.uiArray = null;
		this.pluginInfo = null;
		this.isOnline = false;
		this.isHceMode = false;
		this.isRetry = false;
		// status starts as the string "0", not as null.
		this.status = "0";
		this.retryCount = 0;
		this.errorMsg = "";
		this.token = null;
		this.cookie = null;
		this.prefix = "";
		this.orderNo = "";
		this.payList = null;
		this.isLogged = false;
		this.verifyCode = null;
		this.otp = null;
		this.pluginList = null;
		this.bizInfo = null;
		this.resultInfo = null;
		this.extraInfo = null;
		this.selectedCards = null;
		this.historyList = null;
		this.tokenList = null;
		this.hceToken = null;
		this.cardNo = "";
		this.cardType = "";
		this.cardIndex = 0;
		this.issuer = "";
		this.expire = "";
		this.cvn = "";
		this.addressInfo = null;
		this.phoneInfo = null;
		this.phoneNo = null;
		this.timeout = 0;
		this.language = "";
		this.serverUrl = null;
		this.callbackUrl = null;
		this.sign = null;
		this.nonce = null;
		this.deviceInfo = null;
		this.appInfo = null;
		this.isDebug = false;
		this.isSecure = false;
		this.isReady = false;
		this.isCancelled = false;
		this.isChecked = false;
		this.isLocked = false;
		this.isShown = false;
		this.sessionInfo = null;
		this.appId = null;
		this.appKey = null;
		this.deviceId = null;
		this.simId = null;
		this.imsi = null;
		this.mac = null;
		this.isEnabled = false;
		this.screenWidth = 0;
		this.screenHeight = 0;
		// Colours start from OrderStyle's default constants rather than zero.
		this.textColor = OrderStyle.defaultTextColor;
		this.highlightColor = OrderStyle.defaultHighlightColor;
		this.merchantUrl = null;
		this.returnUrl = null;
		this.notifyUrl = null;
		this.wrapperInfo = null;
		this.isFromWallet = false;
		this.bankCode = null;
		this.cardBin = null;
		this.cardHolder = null;
		this.isCredit = false;
		this.requestCode = 0;
		this.resultCode = 0;
		this.errorCode = null;
		this.errorTitle = null;
		this.reqId = null;
		this.respId = null;
		this.traceNo = null;
		this.batchNo = "";
		this.signature = null;
		this.publicKey = null;
		this.isPublic = false;
		this.currentCard = null;
		this.remark = "";
		// pluginInfo and cardList are first assigned null above and replaced here, so a new
		// instance starts with a non-null PluginInfo and an empty card list of initial capacity 1.
		this.pluginInfo = new com.unionpay.mobile.android.plugin.PluginInfo();
		this.cardList = new ArrayList(1);
		// Replaces the shared static list, so entries added through an earlier instance are
		// dropped when a new TradeState is built.
		configEntries = new ArrayList(1);
		isRestarted = false;
		isReentered = false;
		isUpdated = false;
		isClosing = false;
		isExiting = false;
		this.batchNo = "";
	}

	/**
	 * Returns "2" only when pluginInfo is non-null and its type is 2, 3 or 5, and "1" otherwise;
	 * for example type 3 gives "2", type 1 gives "1", and a pluginInfo reassigned to null gives
	 * "1".
	 */
	public final String getPlatform() {
		boolean bool = false;
		// The null check matters because the public field can be overwritten with null after
		// construction.
		if (this.pluginInfo != null)
			if ((this.pluginInfo.type == 2) || (this.pluginInfo.type == 3) || (this.pluginInfo.type == 5))
				bool = true;
		return bool ? "2" : "1";
	}
}
