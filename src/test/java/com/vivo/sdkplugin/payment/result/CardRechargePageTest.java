/*
 * Places a 50.00 order and opens the prepaid card page (page 20). The page rejects a submit with
 * no amount chosen and one whose card number is not 16 digits. With valid input it starts the
 * result page (page 19) with pay channel 5, the card channel.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The prepaid card page checks the amount and the card before it pays with it; the card order
 * that the service takes is then awaited on the result page.
 */
public class CardRechargePageTest extends UnionTestBase {
    @Test
    public void theCardIsCheckedThenItsOrderAwaitsTheResult() throws Exception {
        PaymentUtils.detectOrderInfo(app, PKG, order("T1", "50.00", null));
        final PageActivity page = openPage(20, null);
        click(page, "vivo_payment_btn_submit");
        assertEquals("请选择充值卡面额", ShadowToast.getTextOfLatestToast());
        GridView amounts = (GridView) view(page, "vivo_payment_recharge_amount_grid_view");
        // Clicks the grid item at position 3, so a card amount is chosen before the card fields
        // are checked.
        amounts.performItemClick(amounts.getChildAt(3), 3, 0);
        type(page, "vivo_payment_card_recharge_number", "1234");
        // The 16-digit value goes into the password field while the number field holds four
        // digits, so the number check is the one that fails.
        type(page, "vivo_payment_card_recharge_pwd", "1234567812345678");
        click(page, "vivo_payment_btn_submit");
        assertEquals("卡号须为16位", ShadowToast.getTextOfLatestToast());

        type(page, "vivo_payment_card_recharge_number", "8765432187654321");
        click(page, "vivo_payment_btn_submit");
        // The card order is placed off the main thread, so the test waits for the started activity
        // before taking it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(19, result.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals("5", ((Map) result.getSerializableExtra(PageLauncher.EXTRA_PARAMS)).get("payChannel"));
    }
}
