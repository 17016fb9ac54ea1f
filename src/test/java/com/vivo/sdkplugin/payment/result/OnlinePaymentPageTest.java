/*
 * Tests the checkout page against the pay stub: pricing with balance, coupon and discount, and the
 * pay-password dialog that a balance brings; the title menu; an order started from the app's
 * recharge page; a visitor's order; and an order the service refuses. Stub amounts are in
 * hundredths, so a balance of 300 shows as 3 V-coins. The recharge test signs in through UserStub
 * and stops it in a finally block, so it is stopped even when an assertion fails.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.explore.route.VivoPayRouteHandlerTest;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.VivoPayRoutes;

/**
 * The online checkout: the order with the V-coin balance, the proposed coupon and the
 * full-reduction discount, what remains to pay with the first two channels, the pay password that
 * a balance asks for, the title menu; the app's own order from its recharge page; a visitor's
 * order asks to upgrade the account first.
 */
public class OnlinePaymentPageTest extends UnionTestBase {
    @Test
    public void theOrderIsPricedWithBalanceCouponAndDiscountAndTheBalanceAsksForThePassword() throws Exception {
        AccountInfo reader = signedIn("reader01");
        VivoPayRoutes.setBalance(reader.getOpenId(), 300);
        VivoPayRoutes.giveTicket(reader.getOpenId(), "新人券", 100);
        final PageActivity page = openPage(PageLauncher.PAGE_ONLINE_PAYMENT, order("T1", "2000", null));
        waitFor(() -> dialogView("vivo_payment_pwd_edit") != null);
        // From a 2000 order, a 300 balance and a 100 coupon: 20 minus 3 minus 1 leaves 16, and the
        // page asks for 15, so the remaining yuan is the full-reduction discount.
        assertEquals("余额：3V币", text(page, "vivo_payment_order_balance"));
        assertEquals("抵用券 -1元", text(page, "vivo_payment_ticket_amount"));
        assertEquals("还需支付15元", text(page, "vivo_payment_btn_submit"));
        // Two channels are listed for what remains.
        assertEquals(2, ((ListView) view(page, "vivo_payment_channel_list")).getCount());

        ((android.widget.EditText) dialogView("vivo_payment_pwd_edit")).setText("wrong");
        dialogView("vivo_dialog_positive").performClick();
        // A wrong password keeps the dialog open with the error text; abc12345 then closes it.
        waitFor(() -> "密码错误".equals(((android.widget.TextView) dialogView("vivo_payment_pwd_dialog_text")).getText().toString()));
        ((android.widget.EditText) dialogView("vivo_payment_pwd_edit")).setText("abc12345");
        dialogView("vivo_dialog_positive").performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        click(page, "vivo_pay_title_right_btn");
        // The title menu is a popup held by the page object, so its button is found in the popup's
        // content view; the button starts page 34 for a result.
        PopupWindow menu = ((OnlinePaymentPage) page.getPage()).titlePopupWindow;
        ResourceUtils.findView("vivo_free_payment_btn", menu.getContentView()).performClick();
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(34, settings.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
    }

    @Test
    public void theAppsRechargeByVivoIsPricedFromItsYuanAndPaidFromTheBalance() throws Exception {
        AccountInfo reader = signedIn("reader01");
        UserStub user = new UserStub();
        try {
            // A balance of 5000 covers the 30 V-coin order, so the submit button can pay it
            // outright.
            VivoPayRoutes.setBalance(reader.getOpenId(), 5000);
            user.signIn("reader1");
            RechargeActivity recharge = VivoPayRouteHandlerTest.payByVivo();
            // The recharge page starts the online payment page, which is then built from that
            // intent.
            Intent opened = shadowOf(recharge).getNextStartedActivity();
            assertEquals(PageLauncher.PAGE_ONLINE_PAYMENT, opened.getIntExtra(PageLauncher.EXTRA_PAGE, -1));
            final PageActivity checkout = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
            waitFor(() -> view(checkout, "vivo_payment_btn_submit").isEnabled());
            assertEquals("30V币", text(checkout, "vivo_payment_order_price"));
            click(checkout, "vivo_payment_btn_submit");
            final PageActivity result = Robolectric.buildActivity(PageActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
            waitFor(() -> view(result, "vivo_payment_result_btn1").isClickable());
            // Closing the result page finishes the recharge page and shows the success toast
            // through the app.
            click(result, "vivo_payment_result_btn1");
            assertEquals("支付成功", ApiStub.lastToast());
            assertTrue(recharge.isFinishing());
        } finally {
            user.stop();
        }
    }

    @Test
    public void aVisitorIsAskedToUpgradeAndThePaymentEnds() throws Exception {
        // result[1] is checked at the end for the code given back, which must be -1 here.
        Object[] result = payResult("T2");
        AccountInfo visitor = new AccountInfo();
        visitor.setOpenId("guest1");
        visitor.setVisitor(true);
        // A visitor account is saved for the package and the client is registered, so the checkout
        // opens for a visitor.
        AccountConfig.getInstance(app).saveAccount(PKG, visitor);
        SdkManager.registerClient(PKG, "app1", 1);
        final PageActivity page = openPage(PageLauncher.PAGE_ONLINE_PAYMENT, order("T2", "2000", null));
        // The upgrade dialog is already showing with no wait; confirming it starts page 4 with
        // visitor set to 1 and ends the payment.
        assertEquals("游客帐号需要升级后才能支付", ((TextView) dialogView("temp_update_title")).getText().toString());
        dialogView("temp_update_commit_btn").performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(4, login.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals("1", ((Map) login.getSerializableExtra(PageLauncher.EXTRA_PARAMS)).get("visitor"));
        assertEquals("-1", result[1]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOrderThatTheServiceRefusesClosesTheCheckout() throws Exception {
        signedIn("reader01");
        // The service refuses an amount of 0, and the page closes with the amount-error toast.
        final PageActivity page = openPage(PageLauncher.PAGE_ONLINE_PAYMENT, order("T3", "0", null));
        waitFor(page::isFinishing);
        assertEquals("订单金额有误", ShadowToast.getTextOfLatestToast());
    }
}
