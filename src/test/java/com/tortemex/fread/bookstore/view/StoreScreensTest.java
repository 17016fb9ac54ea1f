/*
 * Opens the store's link-reached screens through StoreStub.open against a fresh StoreStub per
 * test, and checks their lists, titles, started intents and the requests the stub server recorded.
 * count returns 0 while a list has no adapter, so ApiStub.await can poll before the first load
 * lands. list lays the list out through HomeFragmentTest.laidOut so that view holders exist to be
 * clicked or read. The last test runs one link of each type through the router, and two links that
 * open nothing.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreStub;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.UserFragmentTest;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ReaderRoutes;

/** The store's screens that its links open: book room, categories, rankings, finished books, news, VIP audio. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private StoreStub stub;
    /**
     * Typed as a plain Activity, though it is built from UserFragmentTest.Host as in
     * HomeFragmentTest.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        stub = new StoreStub();
        host = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
    }

    private <T extends Activity> T open(String link, Class<T> screen) {
        // Hands the link and the expected screen class to StoreStub.open, which returns the opened
        // screen of that class.
        return StoreStub.open(host, link, screen);
    }

    private static RecyclerView list(View root) {
        return HomeFragmentTest.laidOut(root, R.id.recycler_view);
    }

    private static int count(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // A list whose adapter is not yet set counts as empty instead of throwing while polled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theBookRoomShowsEachChannelsRoomsAndARoomItsBooksByCategory() throws Exception {
        BookRoomActivity room = open("fread://fyreader?type=bookRoom", BookRoomActivity.class);
        ViewPager pager = room.findViewById(R.id.book_room__viewPager);
        // The book room has two channels; the adapter is null until they arrive.
        ApiStub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        room.getSupportFragmentManager().executePendingTransactions();
        BookRoomItemFragment fiction = (BookRoomItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        BookRoomItemFragment comics = (BookRoomItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        room.getSupportFragmentManager().executePendingTransactions();
        // Fiction's two rooms are already there once the transactions have run; the comics room is
        // awaited.
        assertEquals(2, count(fiction.rootView));
        ApiStub.await(() -> count(comics.rootView) == 1);
        // A list request with clsID "2" shows the second channel asked for its own rooms.
        assertTrue(stub.server.received.stream().anyMatch(r -> r.path.equals("/api/bookRoom/list") && "2".equals(r.param("clsID"))));

        // A room opens its category page: the first choices of each row select the books.
        View sea = list(fiction.rootView).findViewHolderForAdapterPosition(0).itemView;
        // The first room's label gives its book count, 共1本书.
        assertEquals("共1本书", ((TextView) sea.findViewById(R.id.tv_book_num)).getText().toString());
        StoreStub.drain(room);
        sea.performClick();
        // UserStub.next returns the BookClassifyActivity that the click started.
        BookClassifyActivity classify = UserStub.next(room, BookClassifyActivity.class);
        ApiStub.await(() -> count(classify.getWindow().getDecorView()) == 1);
        assertEquals("Sea", ((TextView) classify.findViewById(R.id.nva_title)).getText().toString());
        // classfyIDs joins one id per row with a comma: "1,11" for the first choices.
        assertTrue(stub.server.received.stream().anyMatch(r -> r.path.equals("/api/classify/list") && "1,11".equals(r.param("classfyIDs"))));

        // Another choice in the row asks again and names the page after it.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) classify.findViewById(R.id.second_level_tab_container)).getChildAt(0)).getChildAt(0);
        // The second choice's title is clicked; the next request must carry "1,12", with only the
        // last id changed from 11 to 12.
        row.getChildAt(1).findViewById(R.id.tv_title).performClick();
        ApiStub.await(() -> stub.server.received.stream().anyMatch(r -> "1,12".equals(r.param("classfyIDs"))));
        // The page title follows the chosen entry.
        assertEquals("Maps", ((TextView) classify.findViewById(R.id.nva_title)).getText().toString());
    }

    @Test
    public void rankingsOrderTheBooksByTheirVotes() throws Exception {
        // Five votes for the entry keyed "1002/1" are set before the page loads, so book 1002
        // ranks above the other.
        ReaderRoutes.of(stub.server).votes.put("1002/1", 5);
        RankActivity rank = open("fread://fyreader?type=leaderBoard", RankActivity.class);
        ViewPager pager = rank.findViewById(R.id.id_viewPager);
        // Three ranking tabs; the first one, index 0, is the votes tab.
        ApiStub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        rank.getSupportFragmentManager().executePendingTransactions();
        RankItemFragment votes = (RankItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        ApiStub.await(() -> count(votes.rootView) == 2);
        View top = list(votes.rootView).findViewHolderForAdapterPosition(0).itemView;
        // The top row is book 1002, Paper Cities, the one given votes.
        assertEquals("Paper Cities", ((TextView) top.findViewById(R.id.tv_book_name)).getText().toString());
    }

    @Test
    public void theNewsFeedPagesOnAndOpensBooksOrPages() throws Exception {
        InformationflowActivity news = open("fread://fyreader?type=hotSpot", InformationflowActivity.class);
        RecyclerView feed = news.findViewById(R.id.information_flow_recycleview);
        // two items and the footer
        ApiStub.await(() -> feed.getAdapter().getItemCount() == 3);

        HomeFragmentTest.laidOut(news.getWindow().getDecorView(), R.id.information_flow_recycleview);
        // The first item is a book, so its click must start BookViewActivity.
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent book = shadowOf(news).getNextStartedActivity();
        assertEquals(BookViewActivity.class.getName(), book.getComponent().getClassName());
        // The server records the item "h1" as opened.
        ApiStub.await(() -> stub.store.flowsOpened.contains("h1"));
        // (the list takes one tap in 400 ms)
        Thread.sleep(450);
        // The wait of 450 ms, longer than the list's 400 ms, lets this second tap count; it opens
        // a page in the browser.
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(shadowOf(news).getNextStartedActivity().getBundleExtra(MainBrowserActivity.class.getName())
                .getString("url").endsWith("/pages/notebook"));

        // Scrolled to its end, the feed asks for the next page, until one comes back empty.
        for (int page = 1; page <= 2; page++) {
            // A final copy of the loop counter, since the lambda below can capture only
            // effectively final locals.
            final int asked = page;
            HomeFragmentTest.laidOut(news.getWindow().getDecorView(), R.id.information_flow_recycleview);
            // Scrolling 10000 pixels down reaches the feed's end and triggers the next page
            // request.
            feed.smoothScrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ApiStub.await(() -> stub.server.received.stream().anyMatch(r -> r.path.equals("/api/bookstore/hotSpot") && ("" + asked).equals(r.param("page"))));
            // Both rounds expect four: the first page asked adds one item to the three, and the
            // second comes back empty, so four holds.
            ApiStub.await(() -> feed.getAdapter().getItemCount() == 4);
        }
    }

    @Test
    public void finishedBooksAndVipAudioBooksListWhatTheServerHas() throws Exception {
        // The id 7 from the link must reach the server as the list's id parameter.
        FinishBookActivity finished = open("fread://fyreader?type=finishBook&id=7", FinishBookActivity.class);
        // the banner and the one finished book
        ApiStub.await(() -> count(finished.getWindow().getDecorView()) == 2);
        assertTrue(stub.server.received.stream().anyMatch(r -> r.path.equals("/api/finishBook/list") && "7".equals(r.param("id"))));

        // The VIP audio page is the router's context callback.
        Router.getContextCallback().handleContext(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VipAudioBookActivity vip = Robolectric.buildActivity(VipAudioBookActivity.class, intent).setup().get();
        // One row per audiobook in the seed.
        ApiStub.await(() -> count(vip.getWindow().getDecorView()) == stub.api.seed.getAsJsonArray("audiobooks").size());
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        // For type h5 the link's id becomes the browser's URL.
        assertEquals("https://pages.example/a", open("fread://fyreader?type=h5&id=https://pages.example/a", MainBrowserActivity.class)
                .getIntent().getBundleExtra(MainBrowserActivity.class.getName()).getString("url"));
        open("fread://fyreader?type=vip", VipEquityActivity.class);
        stub.signIn("reader1");
        // The recharge link is opened only after signIn.
        open("fread://fyreader?type=recharge", RechargeActivity.class);
        // StoreStub.opened returns the started intent instead of the screen, so its chapterNum 2
        // can be read from the BookActivity bundle.
        Intent reader = StoreStub.opened(host, "fread://fyreader?type=bookReader&bookId=1002&chapterNum=2", BookViewActivity.class);
        assertEquals(2, reader.getBundleExtra("BookActivity").getInt("chapterNum"));
        CommentAndReplyActivity replies = open("fread://fyreader?type=bookComment&id=1001&cmID=c9", CommentAndReplyActivity.class);
        // cmID becomes the comment id and id the comment's book id.
        assertEquals("c9", replies.getIntent().getStringExtra("comment_id_key"));
        assertEquals("1001", replies.getIntent().getStringExtra("comment_book_id_key"));
        // An unknown type, or another host, opens nothing.
        StoreStub.drain(host);
        UrlRouter.openUrl(host, "fread://fyreader?type=unknown");
        UrlRouter.openUrl(host, "fread://elsewhere?type=bookRoom");
        // Neither the unknown type nor the other host started an activity.
        assertFalse(shadowOf(host).getNextStartedActivity() != null);
    }
}
