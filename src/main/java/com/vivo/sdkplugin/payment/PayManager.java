/*
 * Process-wide hub for payment state keyed by client package name. It holds the current OrderInfo,
 * the return and cancel URLs, and three listener lists: load, pay status and payment result.
 * Notifications are posted to a Handler on the main looper, one Runnable per listener, so
 * listeners run on the main thread in registration order. dispatchPaymentResult ends an order: it
 * posts a PaymentResultTask with the stored order to each result listener, then
 * returnPaymentResult removes the order and sends a success, cancel or failure callback to the
 * client. An order must be stored with putOrderInfo before dispatch, or nobody is notified.
 */
package com.vivo.sdkplugin.payment;

import android.content.Context;
import android.os.Handler;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.callback.PayCancelCallback;
import com.vivo.unionsdk.callback.PayFailedCallback;
import com.vivo.unionsdk.callback.PaySuccessCallback;
import com.vivo.unionsdk.callback.BaseCallback;
import com.vivo.unionsdk.callback.AccountTrackDispatcher;
import com.vivo.unionsdk.track.TrackApi;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayManager
{
    /**
     * Created with the application context, so the singleton does not hold on to an activity.
     */
    private static PayManager instance;
    private Handler handler;
    private Context context;
    private HashMap orderInfos;
    private int status;
    private HashMap paymentResultListeners;
    private HashMap loadListeners;
    private HashMap returnUrls;
    private HashMap cancelUrls;
    private HashMap payStatusListeners;

    private PayManager(Context context) {
        orderInfos = new HashMap();
        paymentResultListeners = new HashMap();
        loadListeners = new HashMap();
        returnUrls = new HashMap();
        cancelUrls = new HashMap();
        payStatusListeners = new HashMap();
        this.context = context;
        // Bound to the main looper; every notify method posts through it.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null)
            instance = new PayManager(context.getApplicationContext());

        return instance;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads the list under the map's lock and posts one LoadNotifyTask per listener, so the
     * listeners run later on the main thread, not inside this call.
     */
    public final void notifyLoadListeners(String clientPkgName)
    {
        if (handler == null)
            return;
        synchronized (loadListeners) {
            ArrayList loadListenerList = (ArrayList)loadListeners.get(clientPkgName);
            for (int i = 0, count = loadListenerList.size(); i < count; i++)
                handler.post(new LoadNotifyTask(this, (DataLoadListener) loadListenerList.get(i)));

        }
    }

    /**
     * Same effect as dispatchPaymentResult; BasePayment.returnError reports code -6 through it.
     */
    public final void notifyPaymentResult(String clientPkgName, int returnCode, String message)
    {
        dispatchPaymentResult(clientPkgName, returnCode, message);
    }

    /**
     * Posts one PayStatusNotifyTask per listener registered for the package, each carrying the
     * same status, description and amount.
     */
    public final void notifyPayStatusListeners(String clientPkgName, int payStatus, String desc, String rechargeAmount)
    {
        if (handler == null)
            return;
        synchronized (payStatusListeners) {
            ArrayList statusListensers = (ArrayList)payStatusListeners.get(clientPkgName);
            for (int i = 0, count = statusListensers.size(); i < count; i++) {
                PayStatusListener listener = (PayStatusListener)statusListensers.get(i);
                handler.post(new PayStatusNotifyTask(this,listener, payStatus, desc, rechargeAmount));
            }
        }
    }

    public final void putOrderInfo(String clientPkgName, OrderInfo orderInfo) {
        orderInfos.put(clientPkgName, orderInfo);
    }

    /**
     * Null listeners are ignored. Adding the same listener twice makes it notified twice, since
     * the list keeps duplicates.
     */
    public final void addPayStatusListener(String clientPkgName, PayStatusListener listener)
    {
        if (listener == null)
            return;
        ArrayList statusListensers = (ArrayList)payStatusListeners.get(clientPkgName);
        if (statusListensers == null)
            statusListensers = new ArrayList();

        statusListensers.add(listener);
        payStatusListeners.put(clientPkgName, statusListensers);
    }

    public final void addLoadListener(String clientPkgName, DataLoadListener loadListener)
    {
        if (loadListener == null)
            return;
        ArrayList loadListenerList = (ArrayList)loadListeners.get(clientPkgName);
        if (loadListenerList == null)
            loadListenerList = new ArrayList();

        loadListenerList.add(loadListener);
        loadListeners.put(clientPkgName, loadListenerList);
    }

    public final void addPaymentResultListener(String clientPkgName, PayResultCallback callback) {
        if (callback == null)
            return;
        ArrayList paymentResultList = (ArrayList)paymentResultListeners.get(clientPkgName);
        if (paymentResultList == null)
            paymentResultList = new ArrayList();

        paymentResultList.add(callback);
        paymentResultListeners.put(clientPkgName, paymentResultList);
    }

    public final void putReturnUrl(String clientPkgName, String returnUrl) {
        returnUrls.put(clientPkgName, returnUrl);
    }

    public final OrderInfo getOrderInfo(String pkgName) {
        return (OrderInfo)orderInfos.get(pkgName);
    }

    /**
     * Returns without notifying anyone, and without calling returnPaymentResult, when no order is
     * stored for the package. Otherwise each result listener gets the same OrderInfo object. The
     * posted tasks may run after returnPaymentResult has removed the order from the map, which is
     * why they carry the object captured here.
     */
    public final void dispatchPaymentResult(String clientPkgName, int returnCode, String message)
    {
        if (handler == null)
            return;
        synchronized (paymentResultListeners) {
            ArrayList paymentResultList = (ArrayList)paymentResultListeners.get(clientPkgName);
            OrderInfo  orderInfo = getOrderInfo(clientPkgName);
            if (orderInfo == null) {
                final StringBuilder sb = new StringBuilder("dispatchPaymentResultCallback, orderInfo == null, pkgName = ");
                sb.append(clientPkgName);
                Logger.debug("PayManager", sb.toString());

                return;
            }
            for (int i = 0, count = paymentResultList.size(); i < count; i++) {
                final PayResultCallback listener = (PayResultCallback)paymentResultList.get(i);
                handler.post(new PaymentResultTask(this, returnCode, listener, orderInfo));
            }
        }
        Logger.debug("PayManager", "dispatchPaymentResultCallback, return payment result to client");
        returnPaymentResult(clientPkgName, returnCode, message);  //  最终支付返回码回传到客户端
    }

    /**
     * Removing a listener not in the list changes nothing; ArrayList.remove(Object) drops only the
     * first of duplicate entries. The other two remove methods follow the same rule.
     */
    public final void removePayStatusListener(String clientPkgName, PayStatusListener listener) {
        if (listener == null)
            return;
        synchronized (payStatusListeners) {
            ArrayList statusListenserList = (ArrayList)payStatusListeners.get(clientPkgName);
            if (statusListenserList != null) {
                statusListenserList.remove(listener);
                payStatusListeners.put(clientPkgName, statusListenserList);
            }
            return;
        }
    }

    public final void removeLoadListener(String clientPkgName, DataLoadListener loadListener)
    {
        if (loadListener == null)
            return;
        synchronized (loadListeners) {
            ArrayList loadListenerList = (ArrayList)loadListeners.get(clientPkgName);
            if (loadListenerList != null) {
                loadListenerList.remove(loadListener);
                loadListeners.put(clientPkgName, loadListenerList);
            }
            return;
        }
    }

    public final void removePaymentResultListener(String clientPkgName, PayResultCallback callback)
    {
        if (callback == null)
            return;
        synchronized (paymentResultListeners) {
            ArrayList paymentResultList = (ArrayList)paymentResultListeners.get(clientPkgName);
            if (paymentResultList != null) {
                paymentResultList.remove(callback);
                paymentResultListeners.put(clientPkgName, paymentResultList);
            }
            return;
        }
    }

    public final void putCancelUrl(String clientPkgName, String cancelUrl) {
        cancelUrls.put(clientPkgName, cancelUrl);
    }

    public final void removeOrderInfo(String clientPkgName) {
        orderInfos.remove(clientPkgName);
    }

    /**
     * Maps the code to one of three client callbacks: 0 is success, -1 is cancel, and any other
     * value is a failure carrying the code and message, so -6 from returnError becomes a failure.
     * Each callback carries the transNo and the confirmed flag. The order is removed first, so a
     * second call for the same package only logs and returns.
     */
    public final void returnPaymentResult(String clientPkgName, int returnCode, String message)
    {
        final OrderInfo orderinfo = (OrderInfo)orderInfos.get(clientPkgName);
        if (orderinfo == null)
        {
            final StringBuilder sb = new StringBuilder("returnPaymentResult, orderInfo == null, pkgName = ");
            sb.append(clientPkgName);
            Logger.debug("PayManager", sb.toString());
            return;
        } else {
            final String transNo = orderinfo.getTransNo();
            removeOrderInfo(clientPkgName);
            final StringBuilder sb = new StringBuilder("returnPaymentResult, resultCode = ");
            sb.append(returnCode);
            sb.append(" transNo = ");
            sb.append(transNo);
            sb.append(" clientPkgName = ");
            sb.append(clientPkgName);
            Logger.debug("PayManager", sb.toString());
            boolean flag = orderinfo.getConfirmed();
            BaseCallback cb = null;
            if (returnCode == 0) {
                // Only game type 0 records a track event; the suffix appended to transNo differs
                // for each outcome.
                if (SdkManager.getGameType(context, clientPkgName) == 0)
                    TrackApi.addTrackEvent(context, "110", (new StringBuilder()).append(transNo).append("*#*2").toString(), clientPkgName, null, 0, true);
                PaySuccessCallback aecb = new PaySuccessCallback();
                cb = aecb;
                aecb.setResult(transNo, flag);
                AccountTrackDispatcher.getInstance(context).dispatch(clientPkgName, cb);
            } else if (returnCode == -1) {
                if (SdkManager.getGameType(context, clientPkgName) == 0)
                    TrackApi.addTrackEvent(context, "110", (new StringBuilder()).append(transNo).append("*#*1").toString(), clientPkgName, null, 0, true);
                PayCancelCallback accb = new PayCancelCallback();
                cb = accb;
                accb.setResult(transNo, false, flag);
                AccountTrackDispatcher.getInstance(context).dispatch(clientPkgName, cb);
            } else {
                if (SdkManager.getGameType(context, clientPkgName) == 0)
                    TrackApi.addTrackEvent(context, "110", (new StringBuilder()).append(transNo).append("*#*0").toString(), clientPkgName, null, 0, true);
                PayFailedCallback adcb = new PayFailedCallback();
                cb = adcb;
                adcb.setResult(transNo, returnCode, message, flag);
                AccountTrackDispatcher.getInstance(context).dispatch(clientPkgName, cb);
            }
            // Runs for every outcome once an order was found.
            AccountConfig.getInstance(context).onPaymentFinished(clientPkgName);
        }
    }

    /**
     * Read once: the URL is removed as it is returned, so a second call gives null. takeCancelUrl
     * works the same way.
     */
    public final String takeReturnUrl(String clientPkgName)
    {
        final String returnUrl = (String)returnUrls.get(clientPkgName);
        returnUrls.remove(clientPkgName);
        return returnUrl;
    }

    public final String takeCancelUrl(String clientPkgName)
    {
        final String cancelUrl = (String)cancelUrls.get(clientPkgName);
        cancelUrls.remove(clientPkgName);
        return cancelUrl;
    }
}
