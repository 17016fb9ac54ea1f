/*
 * Checks the user centre from the side of other modules: Router.getPayService must be
 * UsercenterRouterService, and each PayService call must start a particular screen depending on
 * whether reader1 is signed in. It also runs startPay through Alipay's PayTask with a queued
 * answer and follows the FyReaderSchemeHandler registered on the shared UriRouter. Each test
 * starts a fresh UserStub on a UserFragmentTest.Host activity and stops it afterwards.
 */
package com.tortemex.fread.usercenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.c.ResultListener;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.router.UriHandler;
import com.tortemex.fread.framework.router.UriRouter;
import com.tortemex.fread.usercenter.scheme.FyReaderSchemeHandler;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.UserFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre as the other modules' PayService, its Alipay helper and its fread://fyreader links. */
@RunWith(RobolectricTestRunner.class)
public class UsercenterRouterServiceTest {
    private UserStub stub;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        stub = new UserStub();
        activity = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
    }

    /** The screen that was started last, with its extras: "Name extra". */
    private String started() {
        // Takes, not peeks, the next started intent, so each call reads the screen started since
        // the previous one, and a call that started nothing makes getComponent fail on null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The short class name can keep package parts after a leading dot, so only the part after
        // the last dot is kept.
        String name = intent.getComponent().getShortClassName();
        // Extra keys go through a TreeSet so several keys print sorted; with no extras only the
        // name remains, as in "LoginActivity".
        return name.substring(name.lastIndexOf('.') + 1) + (intent.getExtras() == null ? "" : " " + new java.util.TreeSet<>(intent.getExtras().keySet()));
    }

    @Test
    public void eachPayServiceCallOpensWhatItsCallersMean() {
        PayService pay = Router.getPayService();
        assertTrue(pay instanceof UsercenterRouterService);
        assertSame(RuntimeEnvironment.getApplication(), FYUCenterApplication.instance);

        // Before signIn every call leads to sign-in or the VIP page; each assert must follow its
        // own call, since started() consumes one intent.
        assertFalse(pay.isPaymentAvailable());
        assertFalse(pay.isPayAppInstalled(activity));
        assertEquals("LoginActivity", started());
        pay.registerPayReceiver(activity);
        assertEquals("LoginActivity [isFromMainBrowNew]", started());
        pay.unregisterPayReceiver(activity);
        assertEquals("LoginActivity [isFromNewBie]", started());
        pay.checkPayEnvironment(activity);
        assertEquals("VipEquityActivity", started());

        // After signing in, the same calls open recharge screens instead, with bindPayService
        // still leading to LoginActivity.
        stub.signIn("reader1");
        assertTrue(pay.isPaymentAvailable());
        assertTrue(pay.isPayAppInstalled(activity));
        pay.setLoadingVisible(activity, true);
        assertEquals("RechargeActivity [INTENT_KEY_IS_FINISH]", started());
        pay.unbindPayService(activity);
        assertEquals("RechargeActivity", started());
        pay.bindPayService(activity);
        assertEquals("LoginActivity", started());
    }

    @Test
    public void startPayHandsBackThePaidOrderWithItsReturnPage() throws Exception {
        PayInfoData.PayInfoNew order = new PayInfoData.PayInfoNew();
        order.setOrderInfo("out_trade_no=A7");
        order.setOut_trade_no("A7");
        order.setRequestUrl("https://api.reader.example/paid?from=app");
        final String[] answer = new String[1];
        // Queues what the next payment returns: a status, an empty memo and a result whose
        // trade_no and out_trade_no end up on the request URL.
        PayTask.answerNextPayment("9000", "", "{\"alipay_trade_app_pay_response\":{\"trade_no\":\"T1\",\"out_trade_no\":\"A7\"}}");
        Router.getPayService().startPay(activity, order, new ResultListener() {
            @Override public void onResult(String code, String desc) { answer[0] = code + " " + desc; }
            @Override public void onResultDetail(String code, String desc, String detail) { answer[0] = "failed " + desc; }
        });
        ApiStub.await(() -> answer[0] != null);
        // The listener gets the order number A7 and the request URL with trade_no T1, out_trade_no
        // A7 and refresh=true appended after the existing from=app; onResultDetail would write
        // "failed" instead.
        assertEquals("A7 https://api.reader.example/paid?from=app&trade_no=T1&out_trade_no=A7&refresh=true", answer[0]);
    }

    @Test
    public void fyreaderLinksOpenTheVipPageAndTheSignIn() throws Exception {
        // The handler that FYApplication registers (other tests leave handlers of their own).
        java.lang.reflect.Field handlers = UriRouter.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        UriHandler fyreader = null;
        for (Object handler : (java.util.List<?>) handlers.get(UriRouter.getInstance())) {
            fyreader = handler instanceof FyReaderSchemeHandler ? (UriHandler) handler : fyreader;
        }
        // The type parameter picks the screen: vipequity opens VipEquityActivity and signin opens
        // SignActivity.
        fyreader.handle(activity, Uri.parse("fread://fyreader?type=vipequity"));
        assertEquals("VipEquityActivity", started());
        fyreader.handle(activity, Uri.parse("fread://fyreader?type=signin"));
        assertEquals("SignActivity", started());
    }
}
