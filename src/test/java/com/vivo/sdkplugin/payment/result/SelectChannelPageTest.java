/*
 * Opens the single-payment checkout for a 6.00 order and follows its more-channels link to page
 * 13. It then builds that page from the started intent, lists the order's five channels and pays
 * with the third. Because WeChat is not installed, the page shows a toast and PayManager's status
 * becomes -401.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.vivo.sdkplugin.payment.PayManager;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The checkout's "more channels" page lists every channel of the order and pays with the one
 * picked.
 */
public class SelectChannelPageTest extends UnionTestBase {
    @Test
    public void everyChannelIsListedAndThePickedOnePays() throws Exception {
        final PageActivity checkout = openPage(PageLauncher.PAGE_SINGLE_PAYMENT, order("T1", "6.00", null));
        // Nothing is pressed until the submit button is enabled, which the test takes as the sign
        // that the checkout is ready.
        waitFor(() -> view(checkout, "vivo_payment_btn_submit").isEnabled());
        click(checkout, "vivo_payment_more_channel");
        Intent more = shadowOf(checkout).getNextStartedActivity();
        assertEquals(13, more.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals("0", ((Map) more.getSerializableExtra(PageLauncher.EXTRA_PARAMS)).get("mPayPosition"));

        // Robolectric only records the start, so the channel page is built from the captured
        // intent.
        final PageActivity page = Robolectric.buildActivity(PageActivity.class, more).setup().get();
        ListView channels = (ListView) view(page, "vivo_payment_channel_list");
        assertEquals(5, channels.getCount());
        assertEquals("确认支付6.00元", text(page, "vivo_payment_btn_submit"));
        // Child 2 is the third channel in the list, the one that needs WeChat.
        channels.getChildAt(2).performClick();
        click(page, "vivo_payment_btn_submit");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("未安装微信，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(-401, PayManager.getInstance(app).getStatus());
    }
}
