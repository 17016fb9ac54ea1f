/*
 * Tests RechargeActivity's price grid and its two payment ways, plus MyAccountActivity's path into
 * recharge. Neither payment completes: the Alipay order is cancelled, and the WeChat order is left
 * unpaid behind an ACTION_VIEW intent. Orders are inspected in stub.api.orders, with order()
 * finding the first one whose field matches.
 */
package com.tortemex.fread.usercenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Recharge (price grid, Alipay and WeChat, which stay unpaid) and the account page that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends SignedInTest {

    /**
     * Returns the first order, in the map's iteration order, whose field read as a string equals
     * value. Orders that lack the field are skipped, and null comes back when none matches.
     */
    private JsonObject order(String key, String value) {
        for (JsonObject order : stub.api.orders.values()) {
            if (order.has(key) && order.get(key).getAsString().equals(value)) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void aRechargeByAlipayIsCancelledAndOneByWeChatStaysUnpaid() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView prices = (GridView) recharge.findViewById(R.id.price_grid_view);
        // The grid is filled after setup, so the test waits for its 3 prices.
        ApiStub.await(() -> prices.getAdapter().getCount() == 3);
        assertEquals("0", ((TextView) recharge.findViewById(R.id.tv_user_balance)).getText().toString());
        // Picks the second price, at position 1, with no view and an id of 0.
        prices.performItemClick(null, 1, 0);
        while (shadowOf(recharge).getNextStartedActivity() != null) {
            // the storage and phone permission requests of its start
        }

        UserStub.throttledClick(recharge, R.id.rl_ali_pay_root);
        UserStub.throttledClick(recharge, R.id.tv_recharge_submit);
        ApiStub.await(() -> "支付已取消".equals(ApiStub.lastToast()));
        ApiStub.await(() -> order("status", "cancelled") != null);
        assertEquals("30", order("status", "cancelled").get("id").getAsString());

        UserStub.throttledClick(recharge, R.id.rl_wx_pay_root);
        UserStub.throttledClick(recharge, R.id.tv_recharge_submit);
        ApiStub.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent weChat = shadowOf(recharge).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        // The orders map is keyed by the pr query parameter, which the next check shows is the
        // order's out_trade_no.
        JsonObject order = stub.api.orders.get(weChat.getData().getQueryParameter("pr"));
        assertEquals("weixin://wxpay/bizpayurl?pr=" + order.get("out_trade_no").getAsString(), weChat.getDataString());
        // The order is for item p30 and is still unpaid, so the balance below stays at 0.
        assertEquals("p30 unpaid", order.get("item").getAsString() + " " + order.get("status").getAsString());
        assertEquals(0, stub.api.balance("reader1"));
    }

    @Test
    public void myAccountOpensTheRechargeAndShowsTheNewBalanceOnReturn() throws Exception {
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity account = controller.get();
        assertEquals("0", ((TextView) account.findViewById(R.id.tv_book_coin)).getText().toString());
        UserStub.click(account, R.id.tv_recharge);
        UserStub.next(account, RechargeActivity.class);

        stub.api.giveBalance("reader1", 300);
        // Pausing and resuming makes the account page read the balance again, which is now 300.
        controller.pause().resume();
        ApiStub.await(() -> "300".equals(((TextView) account.findViewById(R.id.tv_book_coin)).getText().toString()));
        // The recharge button keeps its label after returning.
        assertEquals("充值", ((TextView) account.findViewById(R.id.tv_recharge)).getText().toString());
    }
}
