/*
 * Gives the signed-in reader two coupons, worth 5000 and 100, against a 2000 order, and opens the
 * coupon page with the order number, amount and user id. It checks that the 100 coupon is the
 * enabled first row and the 5000 coupon the disabled second row. It then checks that the range
 * link opens a dialog that its delete button closes. Picking the coupon must report position, code
 * and amount to the PayStatusListener registered for PKG, and must finish the page.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.sdkplugin.payment.PayStatusListener;
import com.vivo.sdkplugin.payment.util.PaymentUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.server.VivoPayRoutes;

/**
 * The coupons of the order, usable ones first: one picked (or none) goes to the checkout; a
 * coupon's range opens the list of its apps.
 */
public class TicketListPageTest extends UnionTestBase {
    @Test
    public void aPickedCouponGoesToTheCheckoutAndItsRangeListsItsApps() throws Exception {
        AccountInfo reader = signedIn("reader01");
        VivoPayRoutes.giveTicket(reader.getOpenId(), "大额券", 5000);
        VivoPayRoutes.giveTicket(reader.getOpenId(), "新人券", 100);
        PaymentUtils.detectOrderInfo(app, PKG, order("T1", "2000", null));
        // Holds position, code and amount in that order; the wait below looks for picked[0]
        // turning non-null.
        final Object[] picked = new Object[3];
        PayManager.getInstance(app).addPayStatusListener(PKG, new PayStatusListener() {
            @Override
            public void onPayStatusChanged(int position, String code, String amount) {
                picked[0] = position;
                picked[1] = code;
                picked[2] = amount;
            }
        });
        final PageActivity page = openPage(16, params("isChecked", "true", "orderNumber", "T1", "orderAmount", "2000", "uid", reader.getOpenId()));
        final ListView list = (ListView) view(page, "vivo_payment_ticket_list");
        // Both coupons must have loaded before the rows are read, since the list fills from the
        // server's answer.
        waitFor(() -> list.getCount() == 2);
        assertTrue(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(1));
        View usable = list.getChildAt(0);
        assertEquals("新人券", ((TextView) view(usable, "vivo_payment_ticket_title")).getText().toString());

        // limit0 is the first range link in the row, and its dialog names the whole game range for
        // this coupon.
        view(usable, "vivo_payment_ticket_limit0").performClick();
        assertEquals("全部游戏", ((TextView) dialogView("vivo_my_ticket_limit_info_content")).getText().toString());
        dialogView("vivo_my_ticket_limit_info_delete").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        list.performItemClick(usable, 0, 0);
        waitFor(() -> picked[0] != null);
        // The listener hears code T2 and amount 100, the value of the picked coupon, rather than
        // the order's own T1 and 2000.
        assertEquals("T2", picked[1]);
        assertEquals("100", picked[2]);
        assertTrue(page.isFinishing());
    }

    /**
     * Finds a view inside one list row, where the base class's view helpers only search an
     * activity or dialog window.
     */
    private static View view(View row, String id) {
        return com.vivo.unionsdk.ResourceUtils.findView(id, row);
    }
}
