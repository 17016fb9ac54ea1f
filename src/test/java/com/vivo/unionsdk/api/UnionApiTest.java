/*
 * Goes through the public entry points as an app would. UnionApi.pay opens the single-payment
 * checkout. Alipay's answer is prepared but the billing service has no payment, so the result
 * page's first button reports not paid with code -2 to the ResultCallback. UnionApi.login opens
 * page 4, keeps the form after a wrong password and stores the account's openid after the right
 * one. WXPayBridge.onResp finishes the activity it is given.
 */
package com.vivo.unionsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.VivoRoutes;

/**
 * What the app calls: the pay entry, through the single-order checkout and its result page, the
 * login entry, and the WeChat pay result relay.
 */
public class UnionApiTest extends UnionTestBase {
    @Test
    public void anOrderThatTheServiceDoesNotConfirmReachesTheCallerAsNotPaid() throws Exception {
        // Holds transNo, success and code, in that order, so the anonymous callback can write them
        // for the assertions below.
        final Object[] result = new Object[3];
        // This local app hides the test base's app field, so the started intents are read from
        // this Activity.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        UnionApi.pay(app, new PayInfo("会员", "月卡", "6.00", "sig", "YOUR_VIVO_APP_ID", "T100", "u1"), new ResultCallback() {
            @Override
            public void onResult(String transNo, boolean success, String code) {
                result[0] = transNo;
                result[1] = success;
                result[2] = code;
            }
        });
        // Robolectric records the start instead of creating the page, so each page is built from
        // its intent.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PageLauncher.PAGE_SINGLE_PAYMENT, opened.getIntExtra(PageLauncher.EXTRA_PAGE, -1));
        final PageActivity checkout = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
        waitFor(() -> view(checkout, "vivo_payment_btn_submit").isEnabled());

        // Alipay says paid (the stand-in's test answer); the billing service has no payment.
        PayTask.answerNextPayment("9000", "", "");
        click(checkout, "vivo_payment_btn_submit");
        // Paying runs off the main thread, so the test polls until the result page has been
        // started.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent resultPage = shadowOf(checkout).getNextStartedActivity();
        assertEquals(19, resultPage.getIntExtra(PageLauncher.EXTRA_PAGE, -1));
        final PageActivity page = Robolectric.buildActivity(PageActivity.class, resultPage).setup().get();
        // The test waits for the first result button to become clickable before pressing it.
        waitFor(() -> view(page, "vivo_payment_result_btn1").isClickable());
        click(page, "vivo_payment_result_btn1");

        assertEquals("T100", result[0]);
        assertFalse((Boolean) result[1]);
        // The caller receives code -2 for an order the service did not confirm, even though Alipay
        // answered paid.
        assertEquals("-2", result[2]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theLoginKeepsTheFormOnAWrongPasswordAndStoresTheAccountThatSignsIn() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        UnionApi.login(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(4, opened.getIntExtra(PageLauncher.EXTRA_PAGE, -1));
        final PageActivity page = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
        type(page, "account_num_input", "reader01");
        type(page, "account_password_input", "wrong-pass");
        click(page, "account_login");
        // The wrong-password toast arrives after the login request, so the test polls for it.
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        // After a failed sign-in the page stays open and the form stays visible.
        assertEquals(View.VISIBLE, view(page, "vivo_login_form").getVisibility());

        type(page, "account_password_input", "abc12345");
        click(page, "account_login");
        waitFor(page::isFinishing);
        // The signed-in account's openid is stored in AccountConfig under the calling package.
        assertEquals(VivoRoutes.find("reader01").openid, AccountConfig.getInstance(app).getUserInfo(PKG).getOpenId());
    }

    @Test
    public void theWeChatResultPageClosesOnTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A default PayResp is enough to close the activity.
        WXPayBridge.onResp(activity, new PayResp());
        assertTrue(activity.isFinishing());
    }
}
