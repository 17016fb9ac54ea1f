/*
 * Exercises the buy dialog for album 3002, whose fourth and fifth chapters (ids 34 and 35) cost 15
 * coins each, with the user's balance on the server deciding whether a purchase goes through.
 * reachVipChapter opens the player by link, waits for playback, and picks the fourth chapter from
 * the chapter list dialog, which raises the buy dialog. The album test instead reaches the dialog
 * from the album page's subscribe button. Purchases are checked through stub.audio.bought, whose
 * entries read user|book|chapter, and through the balance the server keeps. setUp signs in
 * reader1, and one test clears the session to reach the login screen.
 */
package com.tortemex.audiobooklib.widget;

import static com.tortemex.audiobooklib.AudioStub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.tortemex.audiobooklib.AudioStub;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.AlbumPagerAdapter;
import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.audio.view.fragment.ShowFragment;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buying a VIP chapter from the player, or the album from its page: unpaid unless the user has coins. */
@RunWith(RobolectricTestRunner.class)
public class BatchBuyDialogTest {
    private AudioStub stub;
    /**
     * Set by reachVipChapter; intents started from it are read for the recharge check.
     */
    private PlayDetailActivity player;

    @Before
    public void setUp() throws Exception {
        stub = new AudioStub();
        // Purchases are made as reader1, so each test begins with that session key stored.
        stub.signIn();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The player on album 3002, on its first VIP chapter from the chapter list: the buy dialog. */
    private BatchBuyDialog reachVipChapter() throws Exception {
        player = stub.open(PlayDetailActivity.class, "fread://fyreader?type=audioPlayer&id=3002").get();
        // Waiting for state 1 lets the first chapter start before the chapter list is opened.
        AudioStub.await(() -> stub.player().getPlayState() == 1);
        player.findViewById(R.id.ll_chapter_list).performClick();
        ChapterListDialog list = (ChapterListDialog) ShadowDialog.getLatestDialog();
        // Index 3 is the fourth chapter, the first VIP one; the buy dialog doesn't come within the
        // click, hence the await.
        AudioStub.item((RecyclerView) list.findViewById(R.id.recycler_view), 3).findViewById(R.id.rl_item).performClick();
        AudioStub.await(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        return (BatchBuyDialog) ShadowDialog.getLatestDialog();
    }

    private static View view(BatchBuyDialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void aVipChapterStaysLockedUnpaidAndOffersTheRecharge() throws Exception {
        BatchBuyDialog dialog = reachVipChapter();
        assertEquals("Night 4 The Storm", text(view(dialog), R.id.fy_buy_chapter_layout_tv_title));
        RecyclerView options = dialog.findViewById(R.id.recycler_view);
        // Two options: this episode alone and the next two episodes.
        assertEquals(2, options.getAdapter().getItemCount());
        assertEquals(player.getString(R.string.string_episode), text(AudioStub.item(options, 0), R.id.tv_title));
        assertEquals("Next 2 episodes", text(AudioStub.item(options, 1), R.id.tv_title));
        // The price shown is 15 followed by the coin string.
        assertEquals("15" + player.getString(R.string.fy_book_coin_or_scroll), text(view(dialog), R.id.fy_buy_chapter_layout_tv_price));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_automatic).getVisibility());

        dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        // The server's answer is shown: not enough balance.
        AudioStub.await(() -> "not enough balance, please recharge".equals(ApiStub.lastToast()));
        // Nothing is recorded as bought, the player reports state 3, and the dialog stays open, so
        // the user can still recharge from it.
        assertTrue(stub.audio.bought.isEmpty());
        assertEquals(3, stub.player().getPlayState());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_charge).performClick();
        // The charge row starts the recharge screen of the user center.
        assertEquals(RechargeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withCoinsTheChapterIsBoughtAndPlaysAndAutoBuyTakesTheNextOne() throws Exception {
        // 30 coins cover exactly two chapters: 30 − 15 = 15 after chapter 34, and 15 − 15 = 0
        // after chapter 35.
        stub.api.api.giveBalance("reader1", 30);
        BatchBuyDialog dialog = reachVipChapter();
        ((CheckBox) dialog.findViewById(R.id.fy_buy_chapter_layout_cb)).setChecked(true);
        dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        // Both conditions are needed: state 1 alone could still belong to the chapter that played
        // before the purchase.
        AudioStub.await(() -> stub.player().getPlayState() == 1 && "Night 4 The Storm".equals(stub.player().getPlayingChapter(player).getChapterName()));
        assertFalse(dialog.isShowing());
        // Each purchase is recorded as user|book|chapter id.
        assertTrue(stub.audio.bought.contains("reader1|3002|34"));
        assertEquals(15, stub.api.api.balance("reader1"));

        // At its end the next VIP chapter is bought without asking, as the user chose.
        AudioStub.await(() -> "Night 5 Dawn".equals(stub.player().getPlayingChapter(player).getChapterName()) && stub.player().getPlayState() == 1);
        // The wait above runs the looper until chapter 4 ends and chapter 5 plays; with auto-buy
        // on, chapter 35 is bought along the way.
        assertTrue(stub.audio.bought.contains("reader1|3002|35"));
        assertEquals(0, stub.api.api.balance("reader1"));
        // Only one buy dialog was ever shown, so the second purchase asked nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof BatchBuyDialog).count());
    }

    @Test
    public void theAlbumsSubscribeSellsItsVipChaptersPastTheSignIn() throws Exception {
        AlbumDetailActivity album = stub.open(AlbumDetailActivity.class, "fread://fyreader?type=audioBookDetail&id=3002").get();
        ViewPager pager = album.findViewById(R.id.viewpager);
        // Same wait as the album tests: the adapter must exist before its first tab can be checked
        // for loaded chapters.
        AudioStub.await(() -> pager.getAdapter() != null && ((ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0)).hasLoaded);
        // With an empty session key, the subscribe button starts the login screen instead of
        // showing the dialog.
        com.tortemex.fread.framework.utils.PreferenceUtils.putString("sessionKey", "");
        album.findViewById(R.id.rl_subscribe_view).performClick();
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it.
        AudioStub.await(() -> shadowOf(album).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

        stub.signIn();
        album.findViewById(R.id.rl_subscribe_view).performClick();
        AudioStub.await(() -> ShadowDialog.getLatestDialog() instanceof BatchBuyDialog);
        BatchBuyDialog dialog = (BatchBuyDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = dialog.findViewById(R.id.recycler_view);
        // A single option covers the album's VIP chapters at once, and the auto-buy row is hidden
        // for it.
        assertEquals(1, options.getAdapter().getItemCount());
        assertEquals(album.getString(R.string.string_initial_progream), text(view(dialog), R.id.tv_chapter_name));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fy_buy_batch_layout_btn_charge).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_automatic).getVisibility());

        // The coins are given only after the dialog is shown; the balance the server holds when
        // buy is pressed is what counts.
        stub.api.api.giveBalance("reader1", 30);
        dialog.findViewById(R.id.fy_buy_batch_layout_btn_buy).performClick();
        AudioStub.await(() -> !dialog.isShowing());
        assertTrue(stub.audio.bought.contains("reader1|3002|34") && stub.audio.bought.contains("reader1|3002|35"));
        RecyclerView list = ((ShowFragment) ((AlbumPagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.recycler_view);
        // The lock on the fourth chapter disappears once the list shows that chapter as bought.
        AudioStub.await(() -> AudioStub.item(list, 3).findViewById(R.id.iv_lock).getVisibility() == View.INVISIBLE);
    }
}
