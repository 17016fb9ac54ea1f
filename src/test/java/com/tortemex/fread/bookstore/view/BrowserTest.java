/*
 * Drives the main and game browser activities under Robolectric. Each test has FYBrowserHelper
 * fire an intent from a host activity, builds the browser from that intent, then feeds links
 * straight to the WebView's client and calls the page's JavaScript bridges by reflection. setUp
 * and tearDown both empty the shelf, and tearDown stops the stub, so books shelved or sessions
 * made in one test do not carry into the next. The calls must run in this order: an
 * FYBrowserHelper open call, then browser(), then web() or follow().
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.StoreStub;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.bookshelf.view.FYShelfFragmentTest;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.view.UserFragmentTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app browser and the game browser: the pages they load, the links of a page that the app
 * handles itself (fread://, ifeng:, payment, SMS, phone) and the page's bridges to the app.
 * (Robolectric's WebView draws no page: the links and the bridges are called as the page would.)
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Serves the pages' addresses, sign-ins and cover URLs for every test; it is replaced in setUp
     * and stopped in tearDown.
     */
    private StoreStub stub;
    /**
     * Every open call is given this activity, so the intent that starts each browser is queued on
     * its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        stub = new StoreStub();
        host = Robolectric.buildActivity(UserFragmentTest.Host.class).setup().get();
        // Starting from an empty shelf means a later shelf lookup can only find books this test
        // added.
        FYShelfFragmentTest.emptyShelf();
    }

    @After
    public void tearDown() throws Exception {
        stub.stop();
        FYShelfFragmentTest.emptyShelf();
    }

    /**
     * Takes the host's next queued intent, so it must be called once after each open call, or a
     * later call would pick up an older browser's intent. Idling the main looper for a second lets
     * posted work run, such as the load of the real page after the blank page, before the caller
     * reads the WebView.
     */
    private <T extends Activity> T browser(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        T browser = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return browser;
    }

    /**
     * Both browser types keep their WebView under this id, so one lookup serves both.
     */
    private static WebView web(Activity browser) {
        return browser.findViewById(R.id.pbwebview_pull_refresh_webview);
    }

    /**
     * Hands the link to the client as the page's navigation would: true means the browser handled
     * the link itself, false leaves the WebView to load it.
     */
    private static boolean follow(Activity browser, String link) {
        WebView web = web(browser);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    @Test
    public void thePageLoadsAfterTheBlankPageAndItsLinksReachTheApp() throws Exception {
        String page = stub.server.base("api.reader.example") + "/pages/shop";
        FYBrowserHelper.openMainBrowserWithClose(host, page, "", FYBrowserHelper.normalType);
        MainBrowserActivity browser = browser(MainBrowserActivity.class);
        // The last loaded URL is the requested page, not the blank page that comes first.
        assertEquals(page, shadowOf(web(browser)).getLastLoadedUrl());

        // The app's links open its screens.
        StoreStub.drain(browser);
        assertTrue(follow(browser, "fread://fyreader?type=bookRoom"));
        assertEquals(BookRoomActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        StoreStub.drain(browser);
        assertTrue(follow(browser, "ifeng:readbook|1001"));
        // The book id travels in a bundle extra named BookActivity, not as a top-level extra.
        assertEquals("1001", shadowOf(browser).getNextStartedActivity().getBundleExtra("BookActivity").getString("bookId"));
        // The link carries pipe-separated fields after the scheme: book id, name, a flag, a number
        // and a cover URL from the stub.
        assertTrue(follow(browser, "ifeng:addToBookshelf|1002|Paper Cities|false|2|" + stub.api.imageUrl("cover_1002.png")));
        // Shelving runs asynchronously, so the test waits first for the success toast and then for
        // the shelf history callback to hand back the book.
        ApiStub.await(() -> host.getString(R.string.fy_add_bookshelf_success).equals(ApiStub.lastToast()));
        final Object[] shelved = new Object[1];
        ShelfHistory.getInstance().getBook("1002", book -> shelved[0] = book);
        ApiStub.await(() -> shelved[0] != null);
        // The share link's query parameters open a ShareDialog in the browser.
        assertTrue(follow(browser, "fread://share?title=T&content=C&iconUrl=I&linkUrl=L"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Signed out, the page's login and the wallet open the login page.
        assertTrue(follow(browser, "ifeng:login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // The wallet also needs a signed-in reader, so signed out it too opens the login screen.
        assertTrue(follow(browser, "fread://danWallet"));
        assertEquals(LoginActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // Payment, SMS and other apps' links go to the system; a phone number stays with the page.
        assertTrue(follow(browser, "weixin://wap/pay?prepay=1"));
        // The payment link is handed to the system unchanged as the intent's data.
        assertEquals("weixin://wap/pay?prepay=1", shadowOf(browser).getNextStartedActivity().getDataString());
        assertTrue(follow(browser, "sms:10086"));
        // The SMS number reaches the started intent as its address extra.
        assertEquals("10086", shadowOf(browser).getNextStartedActivity().getStringExtra("address"));
        // false lets the WebView deal with the tel: link.
        assertFalse(follow(browser, "tel:10086"));
        // Any other address is loaded in place.
        assertTrue(follow(browser, page + "/next"));
        // An ordinary address also returns true, yet the browser loads it in its own WebView.
        assertEquals(page + "/next", shadowOf(web(browser)).getLastLoadedUrl());

        // The page that ends a phone binding closes the browser.
        PreferenceUtils.putString("pref_close_url", page + "/bound");
        assertTrue(follow(browser, page + "/bound"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aComicLinkWithoutAChapterTotalStillPutsTheComicOnTheShelf() throws Exception {
        FYBrowserHelper.openMainBrowserWithClose(host, stub.server.base("api.reader.example") + "/pages/comic", "", FYBrowserHelper.normalType);
        MainBrowserActivity browser = browser(MainBrowserActivity.class);
        // No chapter total is given and the cover is a relative path.
        assertTrue(follow(browser, "fread://addcomicToBookshelf?comicId=2001&comicName=Sky&isSerial=true&coverUrl=c.png"));
        final Object[] shelved = new Object[1];
        // The lookup repeats inside the wait, with the main looper idled each time so its callback
        // can run; a single lookup could answer before the comic is stored.
        ApiStub.await(() -> {
            ShelfHistory.getInstance().getBook("2001", book -> shelved[0] = book);
            shadowOf(Looper.getMainLooper()).idle();
            return shelved[0] != null;
        });
        // The shelved name comes from the link's comicName parameter.
        assertEquals("Sky", ((BookInfo) shelved[0]).getBookName());
    }

    @Test
    public void aPaymentPageLeavesForAlipayAndBackClosesAtThePagesStart() throws Exception {
        FYBrowserHelper.openMainBrowserWithClose(host, stub.server.base("api.reader.example") + "/pages/pay", "", FYBrowserHelper.normalType);
        MainBrowserActivity browser = browser(MainBrowserActivity.class);
        assertTrue(follow(browser, "alipays://platformapi/startapp?x=1"));
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(browser).getNextStartedActivity().getDataString());
        // Leaving for the payment app also finishes the browser.
        assertTrue(browser.isFinishing());

        // browser() consumed the earlier intent, so the host's next intent belongs to this second
        // browser.
        FYBrowserHelper.openMainBrowserWithClose(host, stub.server.base("api.reader.example") + "/pages/a", "", FYBrowserHelper.normalType);
        MainBrowserActivity another = browser(MainBrowserActivity.class);
        // Back on the browser's first page finishes the activity.
        another.onBackPressed();
        assertTrue(another.isFinishing());
    }

    @Test
    public void thePagesSignInBridgeSignsTheReaderInAndTheDefaultBrowserTellsTheVersion() throws Exception {
        FYBrowserHelper.openMainBrowserWithClose(host, stub.server.base("api.reader.example") + "/pages/login", "", FYBrowserHelper.normalType);
        MainBrowserActivity browser = browser(MainBrowserActivity.class);
        // The bridge is fetched by its JavaScript name and its method invoked reflectively, as the
        // page's script would call it; setAccessible lets the call reach a class that is not
        // public.
        Object bridge = shadowOf(web(browser)).getJavascriptInterface("javatojs");
        java.lang.reflect.Method thirdLogin = bridge.getClass().getMethod("thirdlogin", String.class, String.class);
        thirdLogin.setAccessible(true);
        thirdLogin.invoke(bridge, "wx_reader", "wechat");
        // Signing in finishes the browser with result code 10 and leaves a session key in
        // preferences.
        ApiStub.await(browser::isFinishing);
        assertEquals(10, shadowOf(browser).getResultCode());
        assertFalse(PreferenceUtils.getString("sessionKey").isEmpty());

        // The default type registers a Native bridge whose getVersion returns the app's user
        // agent.
        FYBrowserHelper.openMainBrowserWithClose(host, stub.server.base("api.reader.example") + "/pages/search", "", FYBrowserHelper.defaultType);
        MainBrowserActivity search = browser(MainBrowserActivity.class);
        Object nativeBridge = shadowOf(web(search)).getJavascriptInterface("Native");
        java.lang.reflect.Method version = nativeBridge.getClass().getMethod("getVersion");
        version.setAccessible(true);
        assertEquals(FYBrowserHelper.getAppUserAgent(), version.invoke(nativeBridge));
    }

    @Test
    public void aNewSignInReplacesTheSessionCookieOfTheBrowsersPages() throws Exception {
        String base = stub.server.base("api.reader.example");
        // The first browser opens with reader1's session.
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        FYBrowserHelper.openMainBrowserWithClose(host, base + "/pages/shop", "", FYBrowserHelper.normalType);
        browser(MainBrowserActivity.class);
        String session = stub.api.signIn("reader2");
        PreferenceUtils.putString("sessionKey", session);
        FYBrowserHelper.openMainBrowserWithClose(host, base + "/pages/shop", "", FYBrowserHelper.normalType);
        browser(MainBrowserActivity.class);
        // The second open must overwrite the cookie for the base address with reader2's session id
        // rather than keep reader1's.
        assertTrue(CookieManager.getInstance().getCookie(base).contains("sessionid=" + session));
    }

    @Test
    public void theGameBrowserShowsItsTitleOnlyOnTheGamesSiteAndClosesWhenThePageGoesBack() throws Exception {
        FYBrowserHelper.openGameBrowser(host, stub.server.base("api.reader.example") + "/pages/game", FYBrowserHelper.normalType);
        GameBrowserActivity game = browser(GameBrowserActivity.class);
        WebView web = web(game);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View title = game.findViewById(R.id.pbwebview_main_title_layout);
        // Finishing the blank page first lets the later starts count as the game's own pages.
        client.onPageFinished(web, "file:///android_asset/pages/default_page.html");
        // The title bar shows on the games host and is hidden on any other host.
        client.onPageStarted(web, "https://wan.tortemex.com/play", null);
        assertEquals(View.VISIBLE, title.getVisibility());
        client.onPageStarted(web, "https://other.example/play", null);
        assertEquals(View.GONE, title.getVisibility());

        // Starting the blank page again means the page went back past its start; the browser
        // finishes once the looper runs.
        client.onPageStarted(web, "file:///android_asset/pages/default_page.html", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
