/*
 * The paywall dialogs in the reader, against the stub API. Paid chapter 3 of book 1001 shows the
 * single-chapter dialog, which leads on to the batch dialog. Chapter 2 of book 1002 shows the
 * whole-book offer. With a zero balance the buy buttons open recharge or stay put, and no purchase
 * request reaches the server. With a balance of 100 the chapter is bought and its file written,
 * and the next forward turn opens the book-end screen. Every test opens through openLocked and
 * checks the dialogs' price, balance and button texts.
 */
package com.tortemex.fread.bookview.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.Reader;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.view.BookEndActivity;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The paywall: one chapter, a batch, the whole book; unpaid unless the reader has a balance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseDialogsTest {
    @Rule
    public final Reader reader = new Reader();


    /**
     * Opens with 0 as the third argument, unlike the other reader tests. It waits until the newest
     * dialog is the expected class and showing, then returns the activity from the rule's
     * controller.
     */
    private BookViewActivity openLocked(String bookId, int chapterNum, Class<?> dialog) throws Exception {
        reader.open(bookId, chapterNum, 0);
        ApiStub.await(() -> dialog.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return reader.controller.get();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * True if the stub server received any request on that path; used to prove that no purchase
     * was sent.
     */
    private boolean asked(String path) {
        return reader.stub.server.received.stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void aPaidChapterStaysBehindItsPaywallAndOffersRecharge() throws Exception {
        openLocked("1001", 3, BuyChapterDialog.class);
        BuyChapterDialog dialog = (BuyChapterDialog) ShadowDialog.getLatestDialog();
        assertEquals("20书币/书券", text(dialog, R.id.tv_price));
        // No balance was given, so the balance reads 0 and the button shows its
        // insufficient-balance label.
        assertEquals("0书币", text(dialog, R.id.tv_balance));
        assertEquals("余额不足，首充优惠", text(dialog, R.id.fy_buy_chapter_layout_btn_buy));
        dialog.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        // With no balance the buy button sends no buyChapter request and starts RechargeActivity
        // instead.
        assertFalse(asked("/api/read/buyChapter"));
        Intent recharge = Shadows.shadowOf(reader.controller.get()).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The chapter file is never written for an unbought chapter.
        assertFalse(new File(BookLauncher.bookPath("1001", 3)).exists());
    }

    @Test
    public void withABalanceTheChapterIsBoughtAndTurningPastTheLastPageEndsTheBook() throws Exception {
        // The balance is given before the open, so the dialog shows the plain buy label.
        reader.stub.api.giveBalance(Reader.USER, 100);
        BookViewActivity activity = openLocked("1001", 3, BuyChapterDialog.class);
        BuyChapterDialog dialog = (BuyChapterDialog) ShadowDialog.getLatestDialog();
        assertEquals("立即购买", text(dialog, R.id.fy_buy_chapter_layout_btn_buy));
        dialog.findViewById(R.id.fy_buy_chapter_layout_btn_buy).performClick();
        ApiStub.await(() -> new File(BookLauncher.bookPath("1001", 3)).exists());
        // 100 minus the 20 price shown on the dialog leaves 80.
        assertEquals(80, reader.stub.api.balance(Reader.USER));
        // Waits until the reader shows chapter 3 with its book id filled in before turning.
        ApiStub.await(() -> reader.chapter().getChapterNum() == 3 && !reader.chapter().getBookID().isEmpty());

        // A single forward turn from chapter 3 must start BookEndActivity, carrying the BookInfo
        // of book 1001.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        ApiStub.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent end = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BookEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("1001", ((BookInfo) end.getParcelableExtra("bookInfo")).getBookId());
    }

    @Test
    public void batchesAndTheWholeBookArePricedFromTheBalance() throws Exception {
        openLocked("1001", 3, BuyChapterDialog.class);
        // The batch button swaps in the batch dialog, which shows the same per-chapter price.
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_buy_chapter_layout_btn_buy_batch).performClick();
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        BatchBuyDialog batch = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        assertEquals("20书币/书券", text(batch, R.id.tv_price));
        assertEquals("余额不足，首充优惠", text(batch, R.id.fy_buy_batch_layout_btn_buy));
        batch.findViewById(R.id.rl_bottom_btn).performClick();
        // With no balance the batch dialog's bottom button sends no buyBatchChapter request.
        assertFalse(asked("/api/read/buyBatchChapter"));

        // The first reader is finished before book 1002 is opened.
        reader.controller.get().finish();
        openLocked("1002", 2, BuySpecialOfferBookDialog.class);
        BuySpecialOfferBookDialog book = (BuySpecialOfferBookDialog) ShadowDialog.getLatestDialog();
        assertEquals("0书币", text(book, R.id.tv_balance));
        book.findViewById(R.id.rl_bottom_btn).performClick();
        // The whole-book dialog stays open and no buyBook request is sent.
        assertTrue(book.isShowing());
        assertFalse(asked("/api/read/buyBook"));
    }
}
