/*
 * Opens book 1001 in the reader through the Reader rule, then moves to the next chapter to check
 * the reader's two ad slots. One is the banner placed in ll_ad_layout; the other is the popup card
 * shown between chapters. No banner ad arrives, so its strip must stay hidden while the reader
 * keeps working. The card shows a book and closes on its close button, leaving the reader on
 * chapter 2 with its page still laid out.
 */
package com.tortemex.fread.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The reader's ads: a banner below the page and a card between chapters; no ad comes and the reader reads on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSdkProviderTest {
    @Rule
    public final Reader reader = new Reader();


    @Test
    public void theBannerAndTheChapterCardLeaveTheReaderReading() throws Exception {
        // The server's ad settings are changed before the reader opens, so the setting is already
        // in force when the reader moves into chapter 2.
        reader.routes.settings.getAsJsonObject("adSwitch").addProperty("insertFromNum", 2);
        BookViewActivity activity = reader.open("1001", 1, 1);
        // Waits until the ad settings have arrived and chapter 2's file exists on disk, so the
        // next-chapter click has a chapter to open.
        ApiStub.await(() -> BookViewActivity.adSwitchInfo != null
                && new java.io.File(com.tortemex.fread.bookview.launch.BookLauncher.bookPath("1001", 2)).exists());
        reader.menu().findViewById(com.tortemex.fread.bookview.R.id.fy_menu_bottom_view_ib_next_chapter).performClick();
        ViewGroup banner = (ViewGroup) activity.findViewById(com.tortemex.fread.bookview.R.id.ll_ad_layout);
        // The banner is put in place; no ad comes (onNoAD), so its strip stays hidden.
        ApiStub.await(() -> banner.getChildAt(0) instanceof BannerView);
        // The banner view is in place, yet with no ad its container remains GONE.
        assertEquals(View.GONE, banner.getVisibility());

        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof AdPopupDialog);
        AdPopupDialog card = (AdPopupDialog) ShadowDialog.getLatestDialog();
        assertEquals("《The Lighthouse Keeper》", ((TextView) card.findViewById(com.tortemex.fread.R.id.book_name)).getText().toString());
        card.findViewById(com.tortemex.fread.R.id.book_close).performClick();
        assertFalse(card.isShowing());
        // Closing the card doesn't move the reader: it is still on chapter 2, and the page paint's
        // status offset is still set.
        assertEquals(2, reader.chapter().getChapterNum());
        assertTrue(reader.pageView().getPaint().statusOffset > 0);
    }
}
