/*
 * Process-wide cache of pay channel lists keyed by package name, plus the request that fetches
 * them. getSinglePayChannels serves game type 0 from singlePayChannels, falling back to a default
 * list built from a resource int array, and serves other games from payChannels. Any list it
 * returns has its first entry marked selected. requestPayChannels keeps one pending callback,
 * which PayChannelDataCallback fires once and clears, so a second request made before the first
 * answers replaces the first callback. promoteSinglePayChannel moves a channel to the front, which
 * makes it the default next time.
 */
package com.vivo.sdkplugin.payment;

import android.content.Context;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.parser.PayChannelParser;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.Constants;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.request.RequestCallback;
import com.vivo.unionsdk.request.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayChannelManager
{
    private static PayChannelManager instance;
    /**
     * Package-private so PayChannelDataCallback can read and clear it.
     */
    PayChannelCallback callback;
    private HashMap payChannels;
    private HashMap singlePayChannels;
    /**
     * One listener shared by every request for the singleton's lifetime.
     */
    private RequestCallback dataListener;

    private PayChannelManager() {
        payChannels = new HashMap();
        singlePayChannels = new HashMap();
        dataListener = new PayChannelDataCallback(this);
    }

    public static synchronized PayChannelManager getInstance() {
        if (instance == null)
            instance = new PayChannelManager();

        return instance;
    }

    /**
     * Selects index 0 and clears all other entries, so list order decides the default; an empty
     * list is left as it is.
     */
    private static void markDefaultChannel(ArrayList channels)
    {
        for (int i = 0, count = channels.size(); i < count; ++i) {
            final ChannelInfo info = (ChannelInfo) channels.get(i);
            boolean flag;
            if (i == 0)
                flag = true;
            else
                flag = false;

            info.setSelected(flag);
        }
    }

    public final ArrayList getSinglePayChannels(Context context, String pkgName)
    {
        ArrayList singleChannels = null;
        SdkManager.getInstance();
        if (SdkManager.getGameType(context, pkgName) == 0) {
            singleChannels = (ArrayList)singlePayChannels.get(pkgName);
            // An empty cached list is treated like a missing one and replaced by the defaults.
            if (singleChannels != null && singleChannels.size() != 0)
                return singleChannels;
            Logger.info("PayChannelManager", "getSinglePayChannels, singlePayChannels == null");
            // The default list is built fresh on each call and never stored in singlePayChannels.
            singleChannels = new ArrayList();
            int defaultChannels[] = ResourceUtils.getIntArray("vivo_payment_single_default_channel");
            for (int i = 0, count = defaultChannels.length; i < count; ++i) {
                final ChannelInfo info = new ChannelInfo();
                info.setPayType(defaultChannels[i]);
                singleChannels.add(info);
            }

            StringBuilder sb = new StringBuilder("getDefaultSinglePayChannel, length = ");
            sb.append(singleChannels.size());
            Logger.info("PayChannelManager", sb.toString());
        } else {
            // May be null when nothing was set for this package; null is then returned as is.
            singleChannels = (ArrayList)payChannels.get(pkgName);
        }
        if (singleChannels != null)
            markDefaultChannel(singleChannels);
        return singleChannels;
    }

    public final void requestPayChannels(Context context, HashMap requestParams, PayChannelCallback callback) {
        this.callback = callback;
        RequestManager.addEntityRequest(context, 1, Constants.PAY_CHANNEL_URL, requestParams, dataListener, new PayChannelParser(context));
    }

    /**
     * Moves the entry with the given payType to index 0. For example, types [2,5,7] with payType 7
     * become [7,2,5]. Duplicates collapse: [5,2,5] with payType 5 removes both 5s, and only the
     * lowest-index one is re-added, giving [5,2]. An unmatched payType leaves the list unchanged,
     * and a package with no cached list is skipped.
     */
    public final void promoteSinglePayChannel(String clientPkgName, int payType)
    {
        StringBuilder stringbuilder = new StringBuilder("updateSinglePayChannel, clientPkgName = ");
        stringbuilder.append(clientPkgName);
        stringbuilder.append(" payType = ");
        stringbuilder.append(payType);
        Logger.debug("PayChannelManager", stringbuilder.toString());
        ArrayList oneChannels = (ArrayList)singlePayChannels.get(clientPkgName);
        if (oneChannels != null) {
            int i = oneChannels.size();
            StringBuilder stringbuilder1 = new StringBuilder("updateSinglePayChannel, size = ");
            stringbuilder1.append(i);
            Logger.debug("PayChannelManager", stringbuilder1.toString());
            ChannelInfo base = null;
            for (int j = i - 1; j >= 0; j--) {
                final ChannelInfo info = (ChannelInfo)oneChannels.get(j);
                if (info.getPayType() == payType) {
                    oneChannels.remove(j);
                    base = info;
                }
            }
            if (base != null)
                oneChannels.add(0, base);
            singlePayChannels.put(clientPkgName, oneChannels);
        }
    }

    /**
     * Lists are stored by reference, so markDefaultChannel and promoteSinglePayChannel later
     * change the caller's list and its entries.
     */
    public final void setPayChannels(String gameName, ArrayList channels) {
        payChannels.put(gameName, channels);
    }
    public final void setSinglePayChannels(String gameName, ArrayList channels) {
        StringBuilder sb = new StringBuilder("setSinglePayChannels, clientPkgName = ");
        sb.append(gameName);
        Logger.debug("PayChannelManager", sb.toString());
        singlePayChannels.put(gameName, channels);
    }
}
