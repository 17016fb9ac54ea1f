/*
 * Drives BuyChapterView over a real inflated purchase layout, with chapters from chapter() whose
 * price is fixed at 15 and whose account holds coins and scrolls. One test checks when the
 * recharge button shows and what buy and close report; the other ties recharge clicks to
 * ChargeReminder, which here offers BindPhoneDialog after a recharge click and not again on the
 * same day.
 */
package com.tortemex.fread.commonlib.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BuyChapterViewTest {

    /**
     * Builds a chapter priced at 15 whose account holds the given coin balance and scrolls, so a
     * test picks a sum that falls short of the price or covers it.
     */
    private static BookInfo chapter(int balance, int scrolls) throws Exception {
        BookInfo book = new BookInfo();
        book.setBookId("2001");
        book.setChapterId("2");
        book.setChapterNum(2);
        book.setChapterName("Episode 2");
        book.setChapterPrice(15);
        book.setAccountInfo(new AccountInfo(new JSONObject().put("balance", balance).put("scrolls", scrolls)));
        return book;
    }

    @Test
    public void rechargeShowsWhileCoinsAndScrollsFallShortAndBuyTellsTheChapter() throws Exception {
        FYBindPhoneActivity activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fy_buy_chapter_view_layout, null);
        final String[] bought = new String[1];
        BuyChapterView panel = new BuyChapterView(activity, root, new BuyChapterListener() {
            @Override public void onBuyChapter(int chapterNum, String chapterId, boolean isBatch) { bought[0] = chapterNum + "/" + chapterId; }
            @Override public void onBatchBuy(String chapter) { }
        });
        // The panel stays hidden until show is called.
        assertEquals(View.GONE, root.getVisibility());

        // 5 coins plus 9 scrolls make 14, one short of the price of 15, so recharge shows; with 10
        // scrolls the sum reaches 15 and the button turns invisible, keeping its space rather than
        // going.
        panel.show(chapter(5, 9), false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.fy_buy_chapter_layout_btn_charge).getVisibility());
        panel.refreshBalance(chapter(5, 10), false, false);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fy_buy_chapter_layout_btn_charge).getVisibility());

        root.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        // The listener got chapterNum 2 and chapterId "2", joined as "2/2".
        assertEquals("2/2", bought[0]);
        root.findViewById(R.id.fy_buy_chapter_close_view).performClick();
        assertEquals(false, panel.isShowing());
    }

    @Test
    public void aRechargeOffersToBindThePhoneOnceADay() throws Exception {
        FYBindPhoneActivity activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.fy_buy_chapter_view_layout, null);
        // A null listener is enough here since only the recharge button is clicked.
        BuyChapterView panel = new BuyChapterView(activity, root, null);
        panel.show(chapter(5, 9), false);
        PreferenceUtils.putString("sessionKey", "s1");
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the platform's "today" is the app's

        // No recharge click has happened yet, so no dialog appears.
        ChargeReminder.showIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
        root.findViewById(R.id.fy_buy_chapter_layout_btn_charge).performClick();
        ChargeReminder.showIfNeeded(activity);
        BindPhoneDialog offer = (BindPhoneDialog) ShadowDialog.getLatestDialog();
        offer.dismiss();

        // A second recharge on the same day leaves the latest dialog the same one, so no new offer
        // was made.
        root.findViewById(R.id.fy_buy_chapter_layout_btn_charge).performClick();
        ChargeReminder.showIfNeeded(activity);
        assertSame(offer, ShadowDialog.getLatestDialog());
        // A day later the check alone still shows nothing new; only a recharge click on the new
        // day brings a fresh dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        ChargeReminder.showIfNeeded(activity);
        assertSame(offer, ShadowDialog.getLatestDialog());
        root.findViewById(R.id.fy_buy_chapter_layout_btn_charge).performClick();
        ChargeReminder.showIfNeeded(activity);
        assertNotSame(offer, ShadowDialog.getLatestDialog());
    }
}
