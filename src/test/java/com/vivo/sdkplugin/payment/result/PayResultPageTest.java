/*
 * Tests page 19, the payment result, reached either from a checkout paid by balance or opened
 * directly through resultOf. Each test sets the stub's answer for its order (200 when paid, 203
 * when partly paid, 201 while still pending) and waits until the first button is clickable or the
 * second is visible. It then checks the title and content shown, and the code or extras passed
 * back.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import stub.server.VivoPayRoutes;

/**
 * The result page asks the billing service how the payment went and returns that to the app:
 * paid (offering to follow the game, once), partly paid (the rest goes back to the page before),
 * or not known in time.
 */
public class PayResultPageTest extends UnionTestBase {
    private PageActivity resultOf(String transNo, String payChannel) {
        // The params carry the order number, an amount of 2000, a signature and the channel; the
        // tests use channel 1, while a balance payment arrives with channel 6.
        return openPage(19, params("orderNumber", transNo, "orderAmount", "2000", "signature", "sig", "payChannel", payChannel));
    }

    @Test
    public void aBalanceThatCoversTheOrderPaysItFromTheResultPage() throws Exception {
        AccountInfo reader = signedIn("reader01");
        Object[] result = payResult("T1");
        VivoPayRoutes.setBalance(reader.getOpenId(), 5000);
        VivoPayRoutes.giveTicket(reader.getOpenId(), "新人券", 100);
        final PageActivity checkout = openPage(PageLauncher.PAGE_ONLINE_PAYMENT, order("T1", "2000", null));
        waitFor(() -> view(checkout, "vivo_payment_btn_submit").isEnabled());
        // A 5000 balance and a 100 coupon against 2000 leave 20 minus 1, which is 18 V-coins, and
        // the channel layout is gone because the balance covers the order.
        assertEquals("确认支付18V币", text(checkout, "vivo_payment_btn_submit"));
        assertEquals(View.GONE, view(checkout, "vivo_payment_channel_layout").getVisibility());
        click(checkout, "vivo_payment_btn_submit");

        Intent opened = shadowOf(checkout).getNextStartedActivity();
        assertEquals("6", ((Map) opened.getSerializableExtra(PageLauncher.EXTRA_PARAMS)).get("payChannel"));
        final PageActivity page = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
        waitFor(() -> view(page, "vivo_payment_result_btn1").isClickable());
        assertEquals("支付成功", text(page, "vivo_payment_result_title"));
        assertEquals("扣除18V币，抵用券1元", text(page, "vivo_payment_result_content"));
        // The balance left is 50 minus 18, which is 32 V-coins.
        assertEquals("余额：32V币", text(page, "vivo_payment_result_user_balance"));
        click(page, "vivo_payment_result_btn1");
        // Closing reports success and code 0 to the app.
        assertEquals(true, result[0]);
        assertEquals("0", result[1]);
    }

    @Test
    public void aGameFollowedFromAPaidOrderIsNotOfferedAgain() throws Exception {
        signedIn("reader01");
        for (String transNo : new String[]{"T4", "T5"}) {
            PaymentUtils.detectOrderInfo(app, PKG, order(transNo, "2000", null));
            VivoPayRoutes.answer(transNo, "200");
            final PageActivity page = resultOf(transNo, "1");
            waitFor(() -> view(page, "vivo_payment_result_btn1").isClickable());
            // Settling the requests before the check and after closing lets each page's calls
            // finish before the next order starts.
            settleRequests();
            // The game notice shows only on the first paid order, T4, and is gone on the second,
            // T5.
            assertEquals("T4".equals(transNo) ? View.VISIBLE : View.GONE, view(page, "vivo_payment_game_notice_layout").getVisibility());
            click(page, "vivo_payment_result_btn1");
            settleRequests();
        }
    }

    @Test
    public void aPartPaymentHandsWhatRemainsBackToThePageBefore() throws Exception {
        signedIn("reader01");
        PaymentUtils.detectOrderInfo(app, PKG, order("T2", "2000", null));
        VivoPayRoutes.answer("T2", "203");
        final PageActivity page = resultOf("T2", "1");
        // Answer 203 shows the second button; pressing it puts remindPrice 2000, the whole order
        // amount, in the result intent and finishes the page.
        waitFor(() -> view(page, "vivo_payment_result_btn2").getVisibility() == View.VISIBLE);
        assertEquals("充值成功，支付未完成", text(page, "vivo_payment_result_title"));
        click(page, "vivo_payment_result_btn2");
        assertEquals("2000", shadowOf(page).getResultIntent().getStringExtra("remindPrice"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aResultStillUnknownAfterTheLastPollEndsAsTimedOut() throws Exception {
        Object[] result = payResult("T3");
        PaymentUtils.detectOrderInfo(app, PKG, order("T3", "6.00", null));
        VivoPayRoutes.answer("T3", "201");
        final PageActivity page = resultOf("T3", "1");
        // The last poll, one second away.
        ((PayResultPage) page.getPage()).stepIndex = 4;
        ((PayResultPage) page.getPage()).countdownSeconds = 1;
        waitFor(() -> view(page, "vivo_payment_result_btn1").isClickable());
        assertEquals("暂未查到支付结果", text(page, "vivo_payment_result_title"));
        click(page, "vivo_payment_result_btn1");
        // A timed-out result gives the app code -4.
        assertEquals("-4", result[1]);
    }
}
