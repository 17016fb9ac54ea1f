/*
 * Opens the password-free settings page (page 34) for a signed-in user with an order in place and
 * waits for the tips text. It then toggles the agreement checkbox. Without a prepared Alipay
 * answer, the sign request is made and the box ends unchecked. With answerNextPayment set to 9000,
 * /freepay is asked twice and the box ends checked. Going back sets the isSign result extra to
 * match.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The password-free settings show the agreement's state; signing it goes through Alipay, and an
 * Alipay that does not sign leaves it off (and tells the page before), one that signs turns it on.
 */
public class FreePaySettingsPageTest extends UnionTestBase {

    @Test
    public void anAgreementThatAlipayDoesNotSignStaysOff() throws Exception {
        signedIn("reader01");
        PaymentUtils.detectOrderInfo(app, PKG, order("T1", "2000", null));
        final PageActivity page = openPage(34, params("from_flag", "1"));
        // The tips text comes from the page's request, so its arrival marks the page as loaded
        // before the checkbox is read.
        waitFor(() -> "单笔100元以内免密支付".equals(text(page, "vivo_free_pay_settings_tips")));
        final CheckBox sign = (CheckBox) view(page, "game_settings_auto_update_btn");
        assertFalse(sign.isChecked());

        sign.performClick();
        // Both conditions are polled together: the sign request must reach the server and the box
        // must fall back to unchecked.
        waitFor(() -> asked("/freepay/sign") && !sign.isChecked());
        page.onBackPressed();
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isSign", true));
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void anAgreementThatAlipaySignsIsOn() throws Exception {
        signedIn("reader01");
        PaymentUtils.detectOrderInfo(app, PKG, order("T1", "2000", null));
        final PageActivity page = openPage(34, params("from_flag", "1"));
        waitFor(() -> "单笔100元以内免密支付".equals(text(page, "vivo_free_pay_settings_tips")));
        PayTask.answerNextPayment("9000", "", "");
        view(page, "game_settings_auto_update_btn").performClick();
        waitFor(() -> {
            // Each poll advances the main looper by one second so that delayed work posted there
            // can run. The wait ends once /freepay has been requested twice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return server.received.stream().filter(request -> request.path.equals("/freepay")).count() == 2;
        });
        // Lets outstanding requests finish so the checkbox shows the last answer.
        settleRequests();
        assertTrue(((CheckBox) view(page, "game_settings_auto_update_btn")).isChecked());
        page.onBackPressed();
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isSign", false));
    }
}
