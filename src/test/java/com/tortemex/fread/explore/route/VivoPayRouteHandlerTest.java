/*
 * Runs the vivo-channel recharge end to end: payByVivo sets the app's channel meta-data, builds
 * RechargeActivity, picks a price and taps the vivo row, leaving the checkout intent queued. The
 * test then reads that intent's page and params and looks up its transNo among the orders the
 * server's vivo routes recorded.
 */
package com.tortemex.fread.explore.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.server.ShellRoutes;

/** The vivo channel's recharge: the router's pay page asks the server for an order and opens the vivo checkout on it. */
@RunWith(RobolectricTestRunner.class)
public class VivoPayRouteHandlerTest extends SignedInTest {

    @Test
    public void theVivoRechargeOpensTheCheckoutOnTheServersOrder() throws Exception {
        // Sends the SDK's account, pay and tracking hosts to ApiStub's server so the order request
        // lands in ShellRoutes.
        stub.server.pointAppAt("account.unionsdk.example", "pay.unionsdk.example", "track.unionsdk.example");
        RechargeActivity recharge = payByVivo();
        Intent checkout = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(PageLauncher.PAGE_SINGLE_PAYMENT, checkout.getIntExtra(PageLauncher.EXTRA_PAGE, -1));
        Map<?, ?> params = (Map<?, ?>) checkout.getSerializableExtra(PageLauncher.EXTRA_PARAMS);
        JsonObject order = ShellRoutes.of(stub.server).vivoOrders.get(params.get("transNo"));
        // Price, product name and uid are joined in one string so a single assert shows every
        // mismatch together: the 30 price formatted as 30.00 and the signed-in reader1 as uid.
        assertEquals("30.00 书币充值 reader1", params.get("productPrice") + " " + order.get("productName").getAsString() + " " + params.get("uid"));
    }

    /** On the vivo channel's recharge page, picks the 30 price and taps the vivo row: the page then starts the checkout. */
    public static RechargeActivity payByVivo() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The channel is read from the application's meta-data, so it is written into the package
        // info before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "81029_vivo");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        GridView prices = (GridView) recharge.findViewById(R.id.price_grid_view);
        ApiStub.await(() -> prices.getAdapter().getCount() == 3);
        // Position 1 is the second of the three prices, the 30 one asserted in the test.
        prices.performItemClick(null, 1, 0);
        // Drains every activity started so far so the later peek sees only what the vivo tap
        // starts.
        while (shadowOf(recharge).getNextStartedActivity() != null) {
            // the storage and phone permission requests of its start
        }
        recharge.findViewById(R.id.rl_vivo_pay_root).performClick();
        // Peeks rather than takes, so the caller still gets the checkout intent from
        // getNextStartedActivity.
        ApiStub.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        return recharge;
    }
}
