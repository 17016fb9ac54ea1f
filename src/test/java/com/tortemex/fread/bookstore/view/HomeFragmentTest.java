/*
 * Drives the bookstore home screen under Robolectric against a StoreStub that setUp builds fresh
 * and tearDown stops, so each test starts from the stub's seed data with an empty request log. A
 * test adds a fragment to the host activity through show, then uses ApiStub.await to poll until
 * the asynchronous load reaches an expected adapter count. It then clicks or drags, and checks the
 * started intent, the toast, the WebView's URL or the requests the server recorded. laidOut and
 * pullUp give views a fixed 1080 by 6000 size, since nothing else lays them out here, and
 * StoreScreensTest reuses laidOut.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.adapter.TabPagerAdapter;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragment;
import com.tortemex.fread.bookstore.view.widget.VAudioSmallView;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.bookstore.StoreStub;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.UserFragmentTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StoreRoutes;

/** The store tab: its channels, a channel's feed page by page, the web channel, the audio tab and the gift icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private StoreStub stub;
    /**
     * The activity every fragment is added to; its shadow also reports the activities that clicks
     * start.
     */
    private UserFragmentTest.Host host;

    @Before
    public void setUp() throws Exception {
        stub = new StoreStub();
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it at once.
        host = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server here keeps one test's server from answering the next test's
        // requests.
        stub.stop();
    }

    private <T extends android.support.v4.app.Fragment> T show(T fragment) {
        // commitNow attaches the fragment synchronously, so its rootView exists when show returns;
        // android.R.id.content puts it in the activity's content frame.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Measures and lays out the list at exactly 1080 by 6000 so that the RecyclerView binds
     * holders for its first rows; a list that was never laid out has no holders for
     * findViewHolderForAdapterPosition to find.
     */
    static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** A finger pulling the list up past its end. */
    static void pullUp(View layout) {
        // The same fixed layout, so that the touch point at x 500 and y 3000 falls inside the
        // view.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 6000);
        // Five events 50 ms apart: down at y 3000, moves to 2980, 2800 and 2600, then up at 2600,
        // a 400 pixel drag toward the top; the page 2 request awaited in the test shows that this
        // drag asks for more.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {3000, 2980, 2800, 2600, 2600};
        for (int i = 0; i < actions.length; i++) {
            // The obtain arguments are down time 0, event time i times 50, the action, x 500, the
            // y for that step and meta state 0.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 500, ys[i], 0));
        }
    }

    @Test
    public void theStoreShowsItsChannelsAndAChannelsFeedPageByPage() throws Exception {
        HomeFragment store = show(new HomeFragment());
        ViewPager pager = store.rootView.findViewById(R.id.bs_view_pager);
        // The adapter is null until the channel list arrives, so it is checked before its count of
        // three channels.
        ApiStub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Runs the pager's pending fragment transactions, so that instantiateItem finds the page
        // fragments already added and returns those instances.
        host.getSupportFragmentManager().executePendingTransactions();

        // The first channel: banner, category strip, marquee, a title, two small books, a big one,
        // two cards; then the first page of "猜你喜欢" (its title and the two books) comes on its own.
        HomeTabFragment picks = (HomeTabFragment) ((TabPagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        RecyclerView feed = picks.rootView.findViewById(R.id.recycler_view);
        // Twelve items: banner, category strip, marquee, title, two small books, one big book and
        // two cards make nine, and the first 猜你喜欢 page adds its title and two books.
        ApiStub.await(() -> feed.getAdapter().getItemCount() == 12);
        // Position 9 follows the channel's nine items, so it is the 猜你喜欢 title; its view type is
        // 5.
        assertEquals(5, feed.getAdapter().getItemViewType(9));
        // Pulling up asks for page 2, which is empty: the feed stays as it is.
        pullUp(picks.rootView.findViewById(R.id.smart_refresh_layout));
        // Polls the request log until a list request with pageNum "2" has arrived; the empty
        // answer cannot be applied before that.
        ApiStub.await(() -> stub.server.received.stream().anyMatch(r -> r.path.equals("/api/bookStore/list") && "2".equals(r.param("pageNum"))));
        // Runs main-thread work queued within the next second, so the empty page has been handled
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Still twelve, since the empty second page adds nothing.
        assertEquals(12, feed.getAdapter().getItemCount());

        // A small book opens its detail page through its link.
        View book = laidOut(picks.rootView, R.id.recycler_view).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.book_item_view);
        // The holder at position 4 is the first small book, after banner, strip, marquee and
        // title; its click must start BookDetailActivity, read from the host's shadow.
        book.performClick();
        assertEquals(BookDetailActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A channel of type "2" is a web page.
        ChannelFragment events = (ChannelFragment) pager.getAdapter().instantiateItem(pager, 2);
        // finishUpdate commits the transaction that instantiateItem began, so the channel at index
        // 2 gets its view; idling then lets its page load start.
        pager.getAdapter().finishUpdate(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = events.getView().findViewById(R.id.pbwebview_pull_refresh_webview);
        // Only the path suffix is checked, since the host part of the URL comes from the stub
        // server.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/events"));

        // The search bar opens the search page that the app's start keeps.
        PreferenceUtils.putString("home_search_key", "https://search.example/q");
        // A new HomeFragment is shown after the preference is written, so the search URL is there
        // when it is read; fy_store_top is the search bar.
        show(new HomeFragment()).rootView.findViewById(R.id.fy_store_top).performClick();
        // The browser's URL travels in a Bundle extra keyed by MainBrowserActivity's class name.
        assertEquals("https://search.example/q", shadowOf(host).getNextStartedActivity()
                .getBundleExtra(MainBrowserActivity.class.getName()).getString("url"));
    }

    @Test
    public void aChannelThatCannotLoadShowsWhatItShowedLastTime() throws Exception {
        TabTitleIBean tab = new TabTitleIBean();
        // Both fragments below load this same channel, "3", so the second can fall back on what
        // the first loaded.
        tab.setTitleID("3");
        HomeTabFragment first = show(HomeTabFragment.newInstance(tab));
        RecyclerView feed = first.rootView.findViewById(R.id.recycler_view);
        // the channel's title and its one book, then "猜你喜欢" with two books
        ApiStub.await(() -> feed.getAdapter().getItemCount() == 5);

        // With the server down, the second fragment's request fails, and it can show only what the
        // first load stored.
        stub.server.stop();
        HomeTabFragment offline = show(HomeTabFragment.newInstance(tab));
        RecyclerView cached = offline.rootView.findViewById(R.id.recycler_view);
        // The no-network string must be the last toast before the cached list is checked.
        ApiStub.await(() -> host.getString(R.string.fy_no_net_work).equals(ApiStub.lastToast()));
        // Two items where the online load had five.
        assertEquals(2, cached.getAdapter().getItemCount());
    }

    @Test
    public void theAudioTabShowsItsBooksWithTheSearchBarAndNoFurtherPages() throws Exception {
        TabTitleIBean tab = new TabTitleIBean();
        tab.setTitleID("9");
        // newInstanceWithTop with true makes the top title bar visible, which the next line
        // checks.
        HomeTabFragment audio = show(HomeTabFragment.newInstanceWithTop(tab, true));
        assertEquals(View.VISIBLE, audio.rootView.findViewById(R.id.rl_top_title).getVisibility());
        RecyclerView feed = audio.rootView.findViewById(R.id.recycler_view);
        // A single item: one row holding all the audiobooks of the seed.
        ApiStub.await(() -> feed.getAdapter().getItemCount() == 1);
        FlowLayout row = laidOut(audio.rootView, R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.float_layout);
        // a cell for each audiobook of the seed
        assertEquals(stub.api.seed.getAsJsonArray("audiobooks").size(), row.getChildCount());
        // The cells of that row are VAudioSmallView instances.
        assertTrue(row.getChildAt(0) instanceof VAudioSmallView);
        // Only the first page is asked for.
        assertEquals(1, stub.server.received.stream().filter(r -> r.path.equals("/api/bookStore/audiobooklist")).count());
    }

    @Test
    public void theGiftIconNeedsASignInAndHidesOnceTheGiftIsTaken() throws Exception {
        // The gift key is set to "0" before the fragment exists; with it the icon starts visible.
        PreferenceUtils.putString("fy_gift_key", "0");
        HomeFragment store = show(new HomeFragment());
        // Marks the fragment as visible to the user, as a pager would when the tab is shown.
        store.setUserVisibleHint(true);
        View gift = store.rootView.findViewById(R.id.fy_store_gift_iv);
        assertEquals(View.VISIBLE, gift.getVisibility());
        gift.performClick();
        // Signed out, the click must start LoginActivity, which UserStub.next checks.
        UserStub.next(host, LoginActivity.class);

        stub.signIn("reader1");
        // Signed in, the same click claims the gift; the icon goes GONE once the reply comes back.
        gift.performClick();
        ApiStub.await(() -> gift.getVisibility() == View.GONE);
        // The server's giftTaken set holds the reader's id, and the last toast reports the credit.
        assertTrue(StoreRoutes.of(stub.server).giftTaken.contains("reader1"));
        assertEquals("100 scrolls are in your account", ApiStub.lastToast());
    }

    @Test
    public void theFreeTabLoadsItsPageOnlyWhenShown() throws Exception {
        // Points the free page at the stub server's base for that host name, so the page comes
        // from the stub.
        PreferenceUtils.putString("home_free_key", stub.server.base("api.reader.example") + "/pages/free");
        FreeFragment free = new FreeFragment();
        Bundle args = new Bundle();
        // Lazy loading is requested while the fragment is not yet visible, so showing it must not
        // create the web view.
        args.putBoolean("intent_boolean_lazyLoad", true);
        free.setArguments(args);
        free.setUserVisibleHint(false);
        show(free);
        assertNull(free.findViewById(R.id.webview));

        // Becoming visible starts the lazy load; idling lets the page load and its search bar
        // appear.
        free.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = free.getView().findViewById(R.id.pbwebview_pull_refresh_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/free"));
        assertFalse(free.findViewById(R.id.home_search) == null);
    }
}
