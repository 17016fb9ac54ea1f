/*
 * Tests that a paid order of the signed-in account appears as the only row of the deal-record list
 * and that clicking the row starts its details page. The order is created on the pay stub with
 * answer 200, then given the account's open id and an amount of 600, which the details page shows
 * as 6.00, so amounts are held in hundredths.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.VivoPayRoutes;

/**
 * The deal records of the signed-in account, and the details of one.
 */
public class DealRecordPageTest extends UnionTestBase {
    @Test
    public void aPaidOrderIsListedAndOpensItsDetails() throws Exception {
        AccountInfo reader = signedIn("reader01");
        VivoPayRoutes.answer("T1", "200");
        VivoPayRoutes.orders.get("T1").uid = reader.getOpenId();
        VivoPayRoutes.orders.get("T1").amount = 600;
        final PageActivity page = openPage(PageLauncher.PAGE_DEAL_RECORDS, null);
        final ListView list = (ListView) view(page, "vivo_deal_record_list");
        waitFor(() -> list.getCount() == 1);
        // Clicking the first row starts the details page, which is built from the started intent
        // so that its texts can be read.
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent opened = shadowOf(page).getNextStartedActivity();
        PageActivity detail = Robolectric.buildActivity(PageActivity.class, opened).setup().get();
        assertEquals("交易记录", text(detail, "vivo_title_text"));
        assertEquals("订单T1", text(detail, "vivo_goods_des"));
        assertEquals("消费金额", text(detail, "vivo_pay_money_title"));
        assertEquals("6.00", text(detail, "vivo_pay_money"));
    }
}
