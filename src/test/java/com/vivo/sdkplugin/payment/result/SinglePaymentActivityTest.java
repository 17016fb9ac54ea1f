/*
 * Runs four single-order checkout cases through PageActivity on the single-payment page. Each case
 * first registers a result callback for its transNo through payResult, opens the page with an
 * order from the base class, and idles the main looper until the server's answers arrive. The
 * cases cover the shown order and its two channels, the plugin token, and the cancel flow through
 * back and then confirm. They also cover an unsigned order that ends before any channel request, a
 * direct WeChat front pay type that ends with a toast, and a result delivered after a pause and
 * resume that closes the page.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.unionpay.uppay.PayActivity;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The single-order checkout: the order, the first two channels, a channel's payment, and leaving
 * it only through the cancel confirm; an order it cannot pay ends at once.
 */
public class SinglePaymentActivityTest extends UnionTestBase {
    @Test
    public void aUnionPayPaymentLeftUnpaidEndsAsCancelledThroughTheBackConfirm() throws Exception {
        Object[] result = payResult("T1");
        final PageActivity page = openPage(PageLauncher.PAGE_SINGLE_PAYMENT, order("T1", "6.00", null));
        waitFor(() -> view(page, "vivo_payment_btn_submit").isEnabled());
        // The price 6.00 is shown as given with the yuan suffix, since order() passes a single
        // game's price in yuan.
        assertEquals("6.00元", text(page, "vivo_payment_order_price"));
        assertEquals("月卡会员", text(page, "vivo_payment_order_name"));
        ListView channels = (ListView) view(page, "vivo_payment_channel_list");
        assertEquals(2, channels.getCount());

        // The second row (index 1) is picked before submit, and the plugin intent that follows
        // carries the server's token tnR1.
        channels.getChildAt(1).performClick();
        click(page, "vivo_payment_btn_submit");
        final ShadowActivity shadow = shadowOf(page);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plugin = shadow.getNextStartedActivityForResult();
        assertEquals("tnR1", plugin.intent.getStringExtra("tn"));
        // The plugin activity is built for real from the same intent, and its result code and data
        // are fed back to the page as the system would do on return.
        Activity unionPay = Robolectric.buildActivity(PayActivity.class, plugin.intent).setup().get();
        shadow.receiveResult(plugin.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        // After this result the manager's status is -400 and the page stays open, so the unpaid
        // plugin return does not end the checkout.
        assertEquals(-400, PayManager.getInstance(app).getStatus());
        assertFalse(page.isFinishing());

        // Back alone only brings up the confirm dialog; the page finishes only on the positive
        // button, and the app then hears a failure with code -1.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        dialogView("vivo_dialog_positive").performClick();
        assertTrue(page.isFinishing());
        assertEquals(false, result[0]);
        assertEquals("-1", result[1]);
    }

    @Test
    public void anOrderWithoutItsSignatureIsRefusedAtOnce() {
        Object[] result = payResult("T2");
        Map<String, String> order = order("T2", "6.00", null);
        // Without a signature the page finishes during setup, reports -3 and never requests
        // /single/channels.
        order.remove("signature");
        PageActivity page = openPage(PageLauncher.PAGE_SINGLE_PAYMENT, order);
        assertTrue(page.isFinishing());
        assertEquals("-3", result[1]);
        assertFalse(asked("/single/channels"));
    }

    @Test
    public void aPaymentStraightToWeChatEndsWithoutWeChat() throws Exception {
        Object[] result = payResult("T3");
        Map<String, String> order = order("T3", "6.00", null);
        // Front pay type 1 skips the channel choice, and with no WeChat app in the test
        // environment the page shows the not-installed toast and ends with -1.
        order.put("frontPayType", "1");
        final PageActivity page = openPage(PageLauncher.PAGE_SINGLE_PAYMENT, order);
        waitFor(page::isFinishing);
        assertEquals("未安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", result[1]);
    }

    @Test
    public void aResultThatComesAfterThePageWasPausedAndResumedClosesIt() throws Exception {
        // The intent is built here rather than through openPage so that the ActivityController is
        // kept, which lets the activity be paused and resumed.
        Intent intent = new Intent(app, PageActivity.class);
        intent.putExtra(PageLauncher.EXTRA_PAGE, PageLauncher.PAGE_SINGLE_PAYMENT);
        intent.putExtra(PageLauncher.EXTRA_CALLER, PKG);
        intent.putExtra(PageLauncher.EXTRA_PARAMS, new HashMap(order("T4", "6.00", null)));
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class, intent).setup();
        final PageActivity page = controller.get();
        waitFor(() -> view(page, "vivo_payment_btn_submit").isEnabled());

        controller.pause().resume();
        // A result for PKG with code 0, posted after the resume, is enough to make the page
        // finish.
        PayManager.getInstance(app).notifyPaymentResult(PKG, 0, null);
        waitFor(page::isFinishing);
    }
}
