/*
 * Exercises the payment singletons through PaymentUtils and PayManager. Registering a second order
 * for the same client ends the first as not paid and sends listeners a null amount. The
 * single-game channel list can be reordered by promotion. A config request fills AccountConfig,
 * and the fen/yuan conversion drops trailing zeros.
 */
package com.vivo.sdkplugin.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.sdkplugin.payment.model.ChannelInfo;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.UnionTestBase;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The order registry (one order a client; a new one ends the one it replaces), the channel cache
 * of single games, the client config and the amounts the checkout shows.
 */
public class PayManagerTest extends UnionTestBase {
    @Test
    public void aNewOrderEndsTheOneItReplacesAsCancelled() throws Exception {
        // first receives the T1 order's reported result, which is read below as a success flag and
        // a code.
        Object[] first = payResult("T1");
        // A one-element array lets the lambda record what it hears. It starts as none, so a null
        // can only come from the listener.
        final Object[] heard = {"none"};
        PayManager.getInstance(app).addPaymentResultListener(PKG, amount -> heard[0] = amount);
        assertTrue(PaymentUtils.detectOrderInfo(app, PKG, order("T1", "6.00", null)));
        assertTrue(PaymentUtils.detectOrderInfo(app, PKG, order("T2", "6.00", null)));
        // Once T2 replaces T1, T1 ends as not paid with code -1.
        assertEquals(false, first[0]);
        assertEquals("-1", first[1]);
        // The listener is polled rather than checked at once, because the null arrives after
        // detectOrderInfo returns.
        waitFor(() -> heard[0] == null);
        assertEquals("T2", PayManager.getInstance(app).getOrderInfo(PKG).getTransNo());
    }

    /**
     * Concatenates each channel's pay type, so channels of types 1, 2 and 7 read as 127.
     */
    private static String payTypes(ArrayList channels) {
        StringBuilder types = new StringBuilder();
        for (Object channel : channels) {
            types.append(((ChannelInfo) channel).getPayType());
        }
        return types.toString();
    }

    @Test
    public void theChannelPaidLastIsOfferedFirst() {
        PayChannelManager channels = PayChannelManager.getInstance();
        ArrayList defaults = channels.getSinglePayChannels(app, PKG);
        assertEquals("127", payTypes(defaults));
        channels.setSinglePayChannels(PKG, defaults);
        channels.promoteSinglePayChannel(PKG, 7);
        ArrayList promoted = channels.getSinglePayChannels(app, PKG);
        // Promoting type 7 moves it to the front and keeps the others in order: 127 becomes 712.
        assertEquals("712", payTypes(promoted));
    }

    @Test
    public void theClientsConfigIsKeptUntilItIsDueAgain() throws Exception {
        PaymentUtils.requestConfigInfo(app, PKG, null);
        // The config is read on the request's thread, the switch last.
        waitFor(() -> AccountConfig.getInstance(app).isFreePaySupported());
        // The next config time lies in the future, which the client config uses to hold off
        // another request until then.
        assertTrue(AccountConfig.getInstance(app).getNextConfigTime(PKG) > System.currentTimeMillis());
        assertEquals("客服电话：400-000-0000", AccountConfig.getInstance(app).getServiceText());
    }

    @Test
    public void amountsInFenAreShownInYuanWithoutTrailingZeros() {
        // 1500 fen gives 15 with no decimals, 1510 gives 15.1 and 1501 gives 15.01; in the other
        // direction 0.5 yuan is 50 fen.
        assertEquals("15", PaymentUtils.fenToYuan(1500));
        assertEquals("15.1", PaymentUtils.fenToYuan(1510));
        assertEquals("15.01", PaymentUtils.fenToYuan(1501));
        assertEquals(50, PaymentUtils.yuanToFen("0.5"));
    }
}
