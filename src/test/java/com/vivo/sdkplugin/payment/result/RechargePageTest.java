/*
 * Opens the recharge page with pay type 2 and a remainder of 1500, then checks that the page shows
 * 15 and at once starts the payment plugin with the server's token tnR1. It then checks that
 * picking a grid cell replaces the amount, and that a typed 0.5 is refused at submit with the
 * channel-minimum toast.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The V-coin page pays what the checkout left with the channel chosen there, and takes other
 * amounts from its grid or typed; UnionPay takes no less than a yuan.
 */
public class RechargePageTest extends UnionTestBase {
    @Test
    public void theRemainderIsPaidAtOnceAndOtherAmountsFollowTheChannelsMinimum() throws Exception {
        signedIn("reader01");
        PaymentUtils.detectOrderInfo(app, PKG, order("T1", "2000", null));
        // The remainder goes in as 1500 and shows as 15, so the page reads remindPrice in fen and
        // shows yuan.
        final PageActivity page = openPage(14, params("mPayType", "2", "remindPrice", "1500"));
        assertEquals("15", text(page, "vivo_payment_recharge_amount"));
        final ShadowActivity shadow = shadowOf(page);
        // The plugin is started without a submit click, so the remainder is paid as soon as the
        // page is up.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("tnR1", shadow.getNextStartedActivityForResult().intent.getStringExtra("tn"));

        GridView amounts = (GridView) view(page, "vivo_payment_recharge_amount_grid_view");
        // Clicking the third cell (index 2) sets the amount field to 30, which replaces the
        // remainder.
        amounts.performItemClick(amounts.getChildAt(2), 2, 0);
        assertEquals("30", text(page, "vivo_payment_recharge_amount"));
        type(page, "vivo_payment_recharge_amount", "0.5");
        click(page, "vivo_payment_btn_submit");
        assertEquals("银联支付金额不能少于1元", ShadowToast.getTextOfLatestToast());
    }
}
