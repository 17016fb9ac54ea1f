/*
 * Static helpers for the payment flow: building channel payment objects by numeric type id,
 * converting between fen and yuan, flagging entries in ChannelInfo lists, assembling request
 * parameter maps, validating incoming order extras and showing the free-pay confirm dialog.
 * detectOrderInfo turns the caller's extras into an OrderInfo stored in PayManager under the
 * client package name. showFreePayConfirm wires its buttons to ConfirmClickListener and
 * CancelClickListener, and the confirm path re-enters createPayment with type 10. The list helpers
 * change the ChannelInfo objects in place and the class keeps no state of its own.
 */
package com.vivo.sdkplugin.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.sdkplugin.payment.BasePayment;
import com.vivo.sdkplugin.payment.OrderInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.cardpay.CardPayProcessor;
import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.channelfour.ChannelFourPayment;
import com.vivo.sdkplugin.payment.channelone.ChannelOnePayment;
import com.vivo.sdkplugin.payment.channelseven.ChannelSevenPayment;
import com.vivo.sdkplugin.payment.channelsix.ChannelSixPayment;
import com.vivo.sdkplugin.payment.freepay.FreePayment;
import com.vivo.sdkplugin.payment.qqpay.QqPayPayment;
import com.vivo.sdkplugin.payment.unionpay.UnionPayPayment;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.AppUtils;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.DeviceUtils;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.config.PaymentConfigParser;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.dispatch.PayResultEvent;
import com.vivo.unionsdk.request.RequestManager;
import com.vivo.unionsdk.track.TrackApi;
import com.vivo.unionsdk.ui.CommonDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PaymentUtils {



    /**
     * Maps a channel type id to its payment object; ids 1, 2, 4, 5, 6, 7, 8 and 10 each have a
     * case, and any other id, such as 3 or 9, leaves payment null, so callers must check before
     * calling startPayment.
     */
    public static BasePayment createPayment(int channelTypeId, Activity activity, OrderInfo orderInfo) {
        BasePayment payment = null;
        switch (channelTypeId) {
            case 1:
                payment = new ChannelOnePayment(activity, orderInfo);
                break;
            case 2: // 银联支付
                payment = new UnionPayPayment(activity, orderInfo);
                break;
            case 8: // QQ支付
                payment = new QqPayPayment(activity, orderInfo);
                break;
            case 5:
                payment = new CardPayProcessor(activity, orderInfo);
                break;
            case 7:
                payment = new ChannelSevenPayment(activity, orderInfo);
                break;
            case 6:
                payment = new ChannelSixPayment(activity, orderInfo);
                break;
            case 4:
                payment = new ChannelFourPayment(activity, orderInfo);
                break;
            case 10: // 小额免密支付
                payment = new FreePayment(activity, orderInfo);
                break;
        }
        return payment;
    }

    /**
     * Looks up a resource string through ResourceUtils only for ids 1, 2, 4, 5, 7 and 8; other
     * ids, including 6 and 10 which createPayment does accept, return null without a lookup.
     */
    public static String getChannelLabel(int channelTypeId) {
        String tag = null;
        switch (channelTypeId) {
            case 1:
                tag = "";
                break;
            case 2:
                tag = "";
                break;
            case 8:
                tag = "";
                break;
            case 5:
                tag = "";
                break;
            case 7:
                tag = "";
                break;
            case 4:
                tag = "";
                break;
        }
        if (tag != null)
            return ResourceUtils.getString(tag);
        return null;
    }

    /**
     * Converts an amount in fen to a yuan string with at most two decimals and no trailing zeros:
     * 12345 gives "123.45", 150 gives "1.50" then "1.5", and 100 gives "1.00" then "1".
     */
    public static String fenToYuan(long fenStr) {
        String fenStr2 = String.valueOf(fenStr);
        BigDecimal bigDecimal = new BigDecimal(fenStr2);
        BigDecimal p100 = new BigDecimal("100");
        String value;
        // Dividing a whole number by 100 at scale 2 always leaves exactly two digits after the
        // point, for example 5 gives "0.05", which the suffix checks below rely on.
        String price = bigDecimal.divide(p100, 2, RoundingMode.HALF_UP).toPlainString();
        if ("00".equals(price.subSequence(price.length() - 2, price.length()))) {
            // Cutting three characters drops both zeros and the decimal point.
            value = (String) price.subSequence(0, price.length() - 3);
        } else if ("0".equals(price.subSequence(price.length() - 1, price.length()))) {
            // Only one trailing zero: drop it but keep the point and the remaining digit.
            value = (String) price.subSequence(0, price.length() - 1);
        } else
            value = price;
        return value;
    }

    /**
     * Converts a yuan string to fen; null or empty gives 0, and a non-numeric string makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public static long yuanToFen(String payPrice) {
        long money = 0;
        if (TextUtils.isEmpty(payPrice)) {
            return 0l;
        }
        BigDecimal bigDecimal = new BigDecimal(payPrice);
        BigDecimal p100 = new BigDecimal("100");
        // longValue discards any fraction below one fen, so "12.5" gives 1250 but "1.239" gives
        // 123 rather than rounding to 124.
        money = bigDecimal.multiply(p100).longValue();
        return money;
    }


    /**
     * Stamps every entry with the package name and status 4; a null list is ignored.
     */
    public static void setPackageNameForItems(ArrayList<ChannelInfo> list, String pkgName) {
        if (list == null) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = list.get(i);
            channelInfo.setPackageName(pkgName);
            channelInfo.setStatus(4);
        }
    }

    /**
     * The list must not be null, since iterating a null list throws NullPointerException.
     */
    public static void setBenefitText(ArrayList<ChannelInfo> list, String text) {
        for (ChannelInfo channelInfo : list) {
            channelInfo.setBenefitText(text);
        }
    }

    /**
     * Clears the selected flag on every entry and then sets it on the one at position, leaving
     * exactly one selected; position must be inside the list or get throws
     * IndexOutOfBoundsException.
     */
    public static void selectItem(ArrayList<ChannelInfo> infos, int position) {
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = infos.get(i);
            channelInfo.setSelected(false);
        }
        infos.get(position).setSelected(true);
    }

    /**
     * Returns the index of the first selected entry; a null list, an empty list or a list with
     * nothing selected all give 0, the same value as when the first entry is selected.
     */
    public static int indexOfDefault(ArrayList<ChannelInfo> infos) {
        if (infos == null) {
            return 0;
        }

        int index = 0;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = infos.get(i);
            if (channelInfo.isSelected()) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Hides and unchecks the free-pay option on only the first entry with pay type 1; later
     * entries with that type are left as they are.
     */
    public static void clearDefault(ArrayList<ChannelInfo> list) {
        if (list == null) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = list.get(i);
            if (channelInfo.getPayType() == 1) {
                channelInfo.setFreePayShown(false);
                channelInfo.setFreePayChecked(false);
                break;
            }
        }
    }

    /**
     * Shows the free-pay option on only the first pay-type-1 entry and sets its checked state to
     * selected, the counterpart of clearDefault.
     */
    public static void markFirstDefault(ArrayList<ChannelInfo> list, boolean selected) {
        if (list == null) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = list.get(i);
            if (channelInfo.getPayType() == 1) {
                channelInfo.setFreePayShown(true);
                channelInfo.setFreePayChecked(selected);
                break;
            }
        }
    }

    /**
     * Changes just the checked state of the first pay-type-1 entry, leaving its shown flag
     * untouched.
     */
    public static void setFirstSelected(ArrayList<ChannelInfo> list, boolean selected) {
        if (list == null) {
            return;
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelInfo channelInfo = list.get(i);
            if (channelInfo.getPayType() == 1) {
                channelInfo.setFreePayChecked(selected);
                break;
            }
        }
    }

    /**
     * Checks whether the package with this fixed name is installed: getPackageInfo throws
     * NameNotFoundException when it is absent, which is caught and printed, leaving packageInfo
     * null and the result false.
     */
    public static boolean isAlipayInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * All values are strings; sysver is the platform SDK level and origin is "1" when
     * AppUtils.isOversea is true, otherwise "0".
     */
    public static HashMap buildQueryParams(Context context, String pkgName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("packageName", pkgName);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("model", Build.MODEL);
        params.put("sdkVersion", AppUtils.getVersionName(context));
        params.put("sysver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("origin", AppUtils.isOversea(context) ? "1" : "0");
        return params;
    }

    /**
     * Same base fields as buildQueryParams plus an empty signMethod and the app version under both
     * sdkver and sdkVersion; requestConfigInfo adds emmcid and uid on top.
     */
    public static HashMap buildConfigParams(Context context, String pkgName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("signMethod", "");
        params.put("packageName", pkgName);
        params.put("imei", DeviceUtils.getImei(context));
        params.put("model", Build.MODEL);
        params.put("sdkver", AppUtils.getVersionName(context));
        params.put("sdkVersion", AppUtils.getVersionName(context));
        params.put("sysver", String.valueOf(Build.VERSION.SDK_INT));
        params.put("origin", AppUtils.isOversea(context) ? "1" : "0");
        return params;
    }

    /**
     * Pay request fields come from the order: visitor reflects its test mode, and token reads
     * getClientPkgName, which detectOrderInfo fills with the caller's token or the account auth
     * token. Here sysver carries the app version name rather than the SDK level used by the other
     * builders.
     */
    public static HashMap buildPayParams(Activity activity, OrderInfo orderInfo, int payChannelTypeId, String packageName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        params.put("sdkVersion", AppUtils.getVersionName(activity));
        params.put("sysver", AppUtils.getVersionName(activity));
        params.put("packageName", packageName);
        params.put("uid", orderInfo.getUid());
        params.put("visitor", orderInfo.getTestMode() ? "1" : "0");
        params.put("token", orderInfo.getClientPkgName());
        params.put("payChannel", String.valueOf(payChannelTypeId));
        params.put("from", "1");
        params.put("imei", DeviceUtils.getImei(activity));
        params.put("model", Build.MODEL);
        return params;
    }

    /**
     * 检测订单信息
     */
    public static boolean detectOrderInfo(Context context, String clientPkgName, Map extras) {
        // Builds and stores the order for clientPkgName from the caller's extras and reports
        // whether every required field was present. An order already stored for the package is
        // first closed out with a track event, a cancel result of -1 to the caller and a
        // PayResultEvent to the account tracker.
        OrderInfo old = PayManager.getInstance(context).getOrderInfo(clientPkgName);
        if (old != null) {
            Logger.info("PaymentUtils", "onCreate, orderInfo is same");
            TrackApi.addTrackEvent(context, "111", old.getTransNo() + "*#*0", clientPkgName, null, 0, true);
            PayManager.getInstance(context).dispatchPaymentResult(clientPkgName, -1, ResourceUtils.getString("vivo_pay_cancel"));
            PayResultEvent event = new PayResultEvent();
            event.setData(old.getTransNo(), true, old.getConfirmed());
            AccountTrackDispatcher.getInstance(context).dispatch(clientPkgName, event);
        }


        // Extras with a non-empty isRecharge take the recharge branch, which marks the order
        // confirmed; all others take the normal purchase branch.
        OrderInfo orderInfo = new OrderInfo();
        boolean isOk = true;
        if (!TextUtils.isEmpty((String) extras.get("isRecharge"))) {
            if (TextUtils.isEmpty((String) extras.get("isRecharge"))) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, isRecharge is null");
                isOk = false;
            }
            orderInfo.setConfirmed();
            orderInfo.setPackageName(clientPkgName);
            String value = (String) extras.get("uid");
            if (TextUtils.isEmpty(value)) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, openId is null");
                isOk = false;
            }
            orderInfo.setUid(value);
            value = (String) extras.get("token");
            if (TextUtils.isEmpty(value)) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, token is null");
                isOk = false;
            }
            orderInfo.setClientPkgName(value);
            // This value becomes the order's yid and is required.
            value = (String) extras.get("");
            if (TextUtils.isEmpty(value)) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, sk is null");
                isOk = false;
            }
            orderInfo.setYid(value);
            value = (String) extras.get("transNo");
            // A missing transNo is logged but, unlike the other fields in this branch, does not
            // clear isOk.
            if (TextUtils.isEmpty(value)) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, transNo is null");
            }
            orderInfo.setTransNo(value);
            value = (String) extras.get("appId");
            if (TextUtils.isEmpty(value)) {
                Logger.error("PaymentUtils", "getRechargeOrderInfo, appId is null");
                isOk = false;
            }
            orderInfo.setAppId(value);
            // Game type 1 also copies the user id from an in-memory account when one exists for
            // the package; its absence is not an error.
            if (SdkManager.getGameType(context, clientPkgName) == 1) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountByPkg(clientPkgName);
                if (accountInfo != null)
                    orderInfo.setUserCode(accountInfo.getUserId());
            }
            // The order is stored even when isOk is false, before the validity check at the end.
            PayManager.getInstance(context).putOrderInfo(clientPkgName, orderInfo);
        } else {
            // In this branch transNo, signature, productDes, productName and productPrice are all
            // required.
            String value = (String) extras.get("transNo");
            if (TextUtils.isEmpty(value)) {
                Logger.debug("PaymentUtils", "getOrderInfo, transNo is null");
                isOk = false;
            }
            orderInfo.setTransNo(value);
            orderInfo.setPackageName(clientPkgName);
            value = (String) extras.get("signature");
            if (TextUtils.isEmpty(value)) {
                Logger.debug("PaymentUtils", "getOrderInfo, acmeSign is null");
                isOk = false;
            }
            orderInfo.setSignature(value);
            value = (String) extras.get("productDes");
            if (TextUtils.isEmpty(value)) {
                Logger.debug("PaymentUtils", "getOrderInfo, productDes is null");
                isOk = false;
            }
            orderInfo.setProductDesc(value);
            value = (String) extras.get("productName");
            if (TextUtils.isEmpty(value)) {
                Logger.debug("PaymentUtils", "getOrderInfo, prodectName is null");
                isOk = false;
            }
            orderInfo.setProductName(value);
            value = (String) extras.get("productPrice");
            if (TextUtils.isEmpty(value)) {
                Logger.debug("PaymentUtils", "getOrderInfo, productPrice is null");
                isOk = false;
            }
            // productPrice is stored as given, with no conversion to fen here.
            orderInfo.setOrderAmount(value);
            value = (String) extras.get("appId");
            // appId is required unless the game type is 0.
            if (TextUtils.isEmpty(value) && SdkManager.getGameType(context, clientPkgName) != 0) {
                Logger.debug("PaymentUtils", "getOrderInfo, appId is null");
                isOk = false;
            }
            orderInfo.setAppId(value);

            // How uid is filled depends on the game type: 2 takes it from the extras, 0 uses the
            // fixed value "test", and 1 prefers the in-memory account, then the saved user info,
            // then the extras.
            if (SdkManager.getGameType(context, clientPkgName) == 2) {
                value = (String) extras.get("uid");
                if (TextUtils.isEmpty(value) && SdkManager.getGameType(context, clientPkgName) != 0) {
                    Logger.debug("PaymentUtils", "getOrderInfo, openId is null");
                    isOk = false;
                }
                orderInfo.setUid(value);
            }

            if (SdkManager.getGameType(context, clientPkgName) == 0) {
                orderInfo.setUid("test");
            }

            // For type 1 the account overwrites order fields: open id becomes uid, the auth token
            // goes into the client package name field and the sub open id into the notify URL
            // field.
            if (SdkManager.getGameType(context, clientPkgName) == 1) {
                AccountInfo accountInfo = AccountManager.getInstance().getAccountByPkg(clientPkgName);
                AccountInfo spUserInfo = AccountConfig.getInstance(context).getUserInfo(clientPkgName);
                if (accountInfo != null) {
                    Logger.debug("PaymentUtils", "getOrderInfo, userInfo is not null");
                    orderInfo.setUid(accountInfo.getOpenId());
                    orderInfo.setTestMode(accountInfo.isVisitor());
                    orderInfo.setClientPkgName(accountInfo.getAuthToken());
                    orderInfo.setUserCode(accountInfo.getUserId());
                    orderInfo.setNotifyUrl(accountInfo.getSubOpenId());
                    orderInfo.setYid(accountInfo.getYid());
                } else if (spUserInfo == null) {
                    if (!TextUtils.isEmpty((String) extras.get("uid"))) {
                        Logger.debug("PaymentUtils", "getOrderInfo, get openId from params");
                        orderInfo.setUid((String) extras.get("uid"));
                    } else {
                        Logger.debug("PaymentUtils", "getOrderInfo, openId is null");
                        isOk = false;
                    }
                } else {
                    Logger.debug("PaymentUtils", "getOrderInfo, spUserInfo is not null");
                    orderInfo.setUid(spUserInfo.getOpenId());
                    orderInfo.setTestMode(spUserInfo.isVisitor());
                    orderInfo.setClientPkgName(spUserInfo.getAuthToken());
                    orderInfo.setUserCode(spUserInfo.getUserId());
                    orderInfo.setNotifyUrl(spUserInfo.getSubOpenId());
                    orderInfo.setYid(spUserInfo.getYid());
                }
            }
            PayManager.getInstance(context).putOrderInfo(clientPkgName, orderInfo);
            // A track event is sent only when a tag was saved for this package, using the suffix
            // *#*2 where the replaced-order event used *#*0.
            String track_tag = AccountConfig.getInstance(context).getTrackTag(clientPkgName);
            if (!TextUtils.isEmpty(track_tag)) {
                TrackApi.addTrackEvent(context, "111", track_tag + "*#*2", clientPkgName, null, 0, true);
            }
            AccountConfig.getInstance(context).saveTransNo(clientPkgName, orderInfo.getTransNo());
        }
        // Any missing required field sends result -3 with the invalid-parameter message to the
        // caller and returns false.
        if (!isOk) {
            Logger.info("PaymentUtils", "detectOrderInfo, orderInfo = null, return pay result");
            PayManager.getInstance(context).returnPaymentResult(clientPkgName, -3, ResourceUtils.getString("vivo_pay_invalid_param"));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Requests the payment config for the package and user: buildConfigParams plus the eMMC id and
     * openId as uid. NoOpPayCallback discards both outcomes, so the response is processed only by
     * PaymentConfigParser, which receives the same package and openId.
     */
    public static void requestConfigInfo(final Context context, final String clientPkgName, final String openId) {
        Logger.debug("PaymentUtils", "requestConfigInfo,  clientPkgName = " + clientPkgName
                + " openId = " + openId);
        HashMap configParams = buildConfigParams(context, clientPkgName);
        configParams.put("emmcid", DeviceUtils.getEmmcId());
        configParams.put("uid", openId);
        RequestManager.addEntityRequest(context, 1, Constants.CONFIG_INFO_URL, configParams, new NoOpPayCallback(),
                new PaymentConfigParser(context, clientPkgName, openId));
    }

    /**
     * 显示免密支付确认对话框
     */
    public static void showFreePayConfirm(Context context, String clientPkgName, long price, OrderInfo orderInfo) {
        // Shows the free-pay confirm dialog for price in fen, displayed in yuan through fenToYuan.
        // The dialog is not cancelable, so it closes only through its buttons: confirm starts the
        // free payment via ConfirmClickListener and cancel just dismisses.
        CommonDialog dialog = new CommonDialog(context);
        View pwdInputView = dialog.setContentLayout("vivo_free_pay_confirm_dialog_layout");
        TextView contentTextView = (TextView) pwdInputView.findViewById(
                ResourceUtils.getIdentifier("vivo_free_pay_confirm_content", "id"));
        String content = PaymentUtils.fenToYuan(price);
        contentTextView.setText(ResourceUtils.getFormattedString("vivo_free_pay_confirm_dialog_content", new Object[]{content}));
        dialog.setStyle(1);
        dialog.setCancelable(false);
        dialog.setPositiveButton(ResourceUtils.getString("vivo_free_pay_dialog_ok"),
                new ConfirmClickListener(dialog, orderInfo, price, context, clientPkgName));
        dialog.setNegativeButton(ResourceUtils.getString("vivo_free_pay_dialog_cancel"),
                new CancelClickListener(dialog));
        dialog.show();
        // Logs that the dialog was shown, with 098 for confirmed orders and 097 otherwise; the
        // confirm click later logs 100 or 099.
        String code = orderInfo.getConfirmed() ? "098" : "097";
        TrackApi.addTrackEvent(context, code, "--", clientPkgName, orderInfo.getUid(), 1);
    }
}
