/*
 * Tests VipEquityActivity's three lists, for picks, plans and privileges, and the order placed for
 * a plan that only one payment way accepts. list() forces a layout so view holders exist for taps,
 * and tap() drains the main looper before each click so earlier UI updates are applied. The order
 * that the stub API receives is checked by channel, item and status.
 */
package com.tortemex.fread.usercenter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP page: plans, privileges and picks, and an order in the way the chosen plan can be paid. */
@RunWith(RobolectricTestRunner.class)
public class VipEquityActivityTest extends SignedInTest {

    /**
     * Measures at an exact width of 1080 and an unspecified height, then lays out, so every row
     * gets a view holder. This is redone on each call.
     */
    private static RecyclerView list(VipEquityActivity vip, int id) {
        RecyclerView list = (RecyclerView) vip.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static void tap(View view) {
        // Runs whatever is queued on the main looper first, so the click lands on views already
        // updated by the last load or tap.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    @Test
    public void aPlanThatOnlyWeChatPaysIsOrderedByWeChatAndStaysUnpaid() throws Exception {
        VipEquityActivity vip = Robolectric.buildActivity(VipEquityActivity.class).setup().get();
        ApiStub.await(() -> list(vip, R.id.recycler_recommend).getAdapter().getItemCount() == 2);
        // There are 3 plans and 2 privileges, read once the 2 picks have loaded.
        assertEquals(3, list(vip, R.id.recycler_pay).getAdapter().getItemCount());
        assertEquals(2, list(vip, R.id.recycler_privilege).getAdapter().getItemCount());

        // Alipay is chosen first, so picking the plan below visibly switches the payment way.
        tap(vip.findViewById(R.id.iv_pay_ali));
        // The 3-month plan is paid by WeChat only: picking it turns the pay way to WeChat.
        tap(list(vip, R.id.recycler_pay).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item));
        tap(vip.findViewById(R.id.iv_pay));
        ApiStub.await(() -> !stub.api.orders.isEmpty());
        // The map is only known to be non-empty, and this takes the first order, the only one the
        // test places.
        JsonObject order = stub.api.orders.values().iterator().next();
        // Channel weixin, item v3 and status unpaid, joined by spaces.
        assertEquals("weixin v3 unpaid", order.get("channel").getAsString() + " " + order.get("item").getAsString()
                + " " + order.get("status").getAsString());
    }
}
