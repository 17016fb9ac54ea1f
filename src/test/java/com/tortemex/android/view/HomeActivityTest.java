/*
 * Robolectric tests of HomeActivity running against ShellStub, with a returning user set up before
 * each test. Tests steer the screen by setting PreferenceUtils keys before opening it, such as the
 * first store jump, the shelf book count and the newbie switch. Each screen is opened through
 * open(), which records its controller so that the after method can pause, stop and destroy it.
 * The after method also clears static state: the exit gift and the WeChat account set on the share
 * API. Asynchronous work is awaited with ShellStub.waitFor, and started activities, services and
 * shown dialogs are read from Robolectric's shadows.
 */
package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.ShellStub;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.view.exit.ExitDialog;
import com.tortemex.android.view.exit.ExitGiftManager;
import com.tortemex.audiobooklib.audio.MusicService;
import com.tortemex.fread.bookshelf.view.event.EventDialogManager;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.NewbieLoginDialog;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.view.dialog.UpdateDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.Map;

/** The home screen: its five tabs, the shelf or store first, links and pushes, the way out, the newbie offer with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private ShellStub stub;
    private final List<ActivityController<HomeActivity>> opened = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        stub = new ShellStub();
        ShellStub.returningUser();
        // the app's start makes its event dialog anew
        Field events = EventDialogManager.class.getDeclaredField("instance");
        events.setAccessible(true);
        // The field is static, so it is set with a null target.
        events.set(null, null);
    }

    /** The home screen as the app opens it; the test closes it at its end. */
    private ActivityController<HomeActivity> open() {
        // setup() carries the activity through create, start and resume, so the screen is live
        // when it is returned.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(controller);
        return controller;
    }

    @After
    public void stopStub() throws Exception {
        for (ActivityController<HomeActivity> controller : opened) {
            // Controllers from tests that open several screens are each torn down here.
            controller.pause().stop().destroy();
        }
        // The gift manager is a singleton, so a gift set by one test would otherwise show the exit
        // dialog in the next.
        ExitGiftManager.getInstance().setGiftInfo(null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
        stub.stop();
    }

    private static int page(HomeActivity home) {
        // Reads the pager's current index: 0 is the shelf and 1 is the store, in the tab order
        // used below.
        return ((android.support.v4.view.ViewPager) home.findViewById(R.id.bookstore_home_viewPager)).getCurrentItem();
    }

    private static void shelve(String... ids) {
        List<BookInfo> books = new ArrayList<>();
        for (String id : ids) {
            BookInfo book = new BookInfo();
            book.setBookId(id);
            book.setBookName("Book " + id);
            books.add(book);
        }
        // Stores the built books on the shelf so that the home screen can count them when it
        // opens.
        BookLauncher.saveBooksToShelf(books, true);
    }

    @Test
    public void theFirstVisitOpensTheStoreAndEachTabItsPage() throws Exception {
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        // the Me tab's dot stays until the reader has seen its offers (first recharge, VIP, phone binding)
        View dot = home.findViewById(R.id.bookstore_home_indicator).findViewById(R.id.space_point_tv);
        assertTrue(dot.isShown());
        // With both flags at false, re-running resume re-evaluates the dot, which shows the check
        // happens on resume.
        PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
        PreferenceUtils.putBoolean("KeyFirstVipClicked", false);
        controller.pause().resume();
        assertFalse(dot.isShown());
        // On a first visit, with no first-jump flag set, the screen lands on the store, page 1.
        assertEquals(1, page(home));
        assertTrue(home.findViewById(R.id.home_store_rl).isSelected());
        int[] tabs = {R.id.home_shelf_rl, R.id.home_store_rl, R.id.home_free_rl, R.id.home_comic_rl, R.id.home_space_rl};
        // Tabs are walked from last to first. Each click must select page i and leave the tab
        // after it unselected; for i = 4, (4 + 1) % 5 = 0, so the shelf tab is checked as well.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(i, page(home));
            assertTrue(home.findViewById(tabs[i]).isSelected() && !home.findViewById(tabs[(i + 1) % 5]).isSelected());
        }
        // pages turn by the tabs only
        View pager = home.findViewById(R.id.bookstore_home_viewPager);
        long now = SystemClock.uptimeMillis();
        // This is a leftward drag of 550 px over 60 ms. The page stays at 0, where the loop's last
        // click left it.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, 300, 0));
        assertEquals(0, page(home));

        // the audio player service and the app's config; once the store's tabs have come, later visits may open the shelf
        List<String> services = new ArrayList<>();
        // getNextStartedService returns null once the queue is empty, which ends the loop after
        // every started service has been collected.
        for (Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); service != null;
                service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            services.add(service.getComponent().getClassName());
        }
        assertTrue(services.contains(MusicService.class.getName()));
        // The wait covers both the config request and the flag that lets later visits open on the
        // shelf.
        ShellStub.waitFor(() -> stub.requests("/api/user/config") > 0 && PreferenceUtils.getBoolean("FIRST_JUMP_STORE_KEY", false));
    }

    @Test
    public void aShelfOfEnoughBooksOpensFirstWithItsGuideAfterWhichTheUpdateIsOffered() throws Exception {
        // With the first jump done and the threshold at 2 books, one shelved book still opens the
        // store, while two open the shelf.
        PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
        PreferenceUtils.putInt("jump_book_num", 2);
        shelve("1001");
        HomeActivity fewBooks = open().get();
        ShellStub.waitFor(() -> fewBooks.findViewById(R.id.home_store_rl).isSelected());

        shelve("1002");
        HomeActivity home = open().get();
        // The stub's id no longer resolves, which shows the guide layout was inflated in its
        // place.
        ShellStub.waitFor(() -> page(home) == 0 && home.findViewById(R.id.home_shelf_viewstub) == null);
        // The guide text is the first child of the third child of the pager's parent.
        TextView guide = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.bookstore_home_viewPager).getParent())
                .getChildAt(2)).getChildAt(0);
        assertEquals("书架在这里，点击任意处继续", guide.getText().toString());
        ((View) guide.getParent()).performClick();
        // Tapping the guide marks it as seen, so it is not shown again.
        assertTrue(PreferenceUtils.getBoolean("guide_shelf_key", false));
        // the home screen's own offer (the store's event dialog may come after it)
        Callable<Dialog> offer = () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UpdateDialog && ((ContextWrapper) d.getContext()).getBaseContext() == home).findFirst().orElse(null);
        ShellStub.waitFor(() -> offer.call() != null);
        assertEquals("阅读更流畅，修复已知问题。", ((TextView) offer.call().findViewById(R.id.dialog_update_layout_tv_content)).getText().toString());
    }

    @Test
    public void withoutAGuestTheHomeScreenSendsTheReaderToTheSplash() {
        PreferenceUtils.putString("home_free_key", "");
        HomeActivity home = open().get();
        // Without that key the screen finishes during setup and starts WelcomeActivity instead of
        // staying open.
        assertTrue(home.isFinishing());
        assertTrue(ShellStub.opened(home, WelcomeActivity.class) != null);
    }

    @Test
    public void linksAndPushesReachTheirScreensAndTabs() throws Exception {
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        // Clears what opening queued, so the next started activity read is the one the link
        // caused.
        ShellStub.drain(home);
        // A fread link of type bookDetail opens the book's detail screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?type=bookDetail&id=1001")));
        assertEquals(BookDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/open?url=https%3A%2F%2Fh5.example%2Fevent%3Fid%3D7")));
        Intent browser = shadowOf(home).getNextStartedActivity();
        // The url parameter is percent-decoded and passed to the in-app browser with an extra v
        // parameter appended.
        assertTrue(browser.getBundleExtra(MainBrowserActivity.class.getName()).getString("url").startsWith("https://h5.example/event?id=7&v=5."));

        // A tapped push (the push SDK hands it to the app's handler) opens the home screen on the shelf.
        Field handler = PushAgent.class.getDeclaredField("notificationClickHandler");
        // The field is private, so reflection reads the handler the app registered on the push
        // agent singleton.
        handler.setAccessible(true);
        ((UmengNotificationClickHandler) handler.get(PushAgent.getInstance(home))).dealWithCustomAction(RuntimeEnvironment.getApplication(),
                new UMessage(new JSONObject("{\"extra\":{\"pushkind\":\"topic\",\"leveltype\":\"bookshelf\",\"weburl\":\"https://h5.example/t\"}}")));
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), pushed.getComponent().getClassName());
        // Delivering the push's intent to the open screen moves the pager to the shelf, page 0.
        controller.newIntent(pushed);
        assertEquals(0, page(home));

        Bundle ad = new Bundle();
        ad.putString("ad_bundle_ext", "https://ads.example/landing");
        // An ad bundle under home_bundle_key makes the screen open its URL outside the app with
        // ACTION_VIEW.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("home_bundle_key", ad));
        Intent outside = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://ads.example/landing", outside.getAction() + " " + outside.getDataString());
    }

    @Test
    public void aLinkToAnAddressThatIsNoWebPageOpensNoBrowser() {
        ActivityController<HomeActivity> controller = open();
        HomeActivity home = controller.get();
        ShellStub.drain(home);
        // Both link forms carry a file address, and neither of them starts any activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/open?url=file%3A%2F%2F%2Fsdcard%2Fevent.html")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fread://fyreader?type=h5&id=file%3A%2F%2F%2Fsdcard%2Fevent.html")));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backLeavesOnTheSecondPressAndShowsASignedInReaderTheExitGift() throws Exception {
        HomeActivity home = open().get();
        // The first press only shows the toast and keeps the screen open.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ApiStub.lastToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        stub.signIn("reader1");
        ExitGiftInfo gift = new ExitGiftInfo();
        gift.setNewPicUrl(stub.api.imageUrl("cover_1001.png"));
        ExitGiftManager.getInstance().setGiftInfo(gift);
        // With a signed-in reader and gift info set, back shows the exit dialog instead of the
        // toast.
        HomeActivity signedIn = open().get();
        signedIn.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing() && !signedIn.isFinishing());
        // Only the dialog's exit button finishes the screen.
        exit.findViewById(R.id.exit_btn).performClick();
        assertTrue(signedIn.isFinishing());
    }

    private NewbieLoginDialog offer() throws Exception {
        // Waits until the newbie offer is the latest dialog shown.
        ShellStub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewbieLoginDialog);
        return (NewbieLoginDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewReaderIsOfferedVipDaysOnceADayAndSignsInWithWeChat() throws Exception {
        PreferenceUtils.putBoolean("new_bie_switch", true);
        HomeActivity home = open().get();
        NewbieLoginDialog offer = offer();
        // After the offer has shown, the counter under new_bie_num reads 3.
        assertEquals(3, PreferenceUtils.getInt2("new_bie_num", 0));
        home.onFinished();
        // Once onFinished has run, the screen has asked for the newbie data exactly once.
        ShellStub.waitFor(() -> stub.requests("/api/user/getNewbie") == 1);

        // no WeChat account on this device: the offer stays
        offer.findViewById(com.tortemex.android.common.R.id.rl_wechat_login).performClick();
        assertTrue(offer.isShowing());
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wxuid9");
        account.put("openid", "wxopen9");
        account.put("name", "Wei");
        account.put("gender", "女");
        account.put("iconurl", stub.api.imageUrl("avatar.png"));
        // Setting an account on the share API lets the next tap complete the WeChat login.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        offer.findViewById(com.tortemex.android.common.R.id.rl_wechat_login).performClick();
        ShellStub.waitFor(() -> !offer.isShowing());
        // The new user's name is wx_ followed by the openid.
        assertEquals("wx_wxopen9", stub.api.username(PreferenceUtils.getString("sessionKey")));
        // A gender of "女" is stored as 1.
        assertEquals(1, PreferenceUtils.getInt2("wx_sex_key", 0));
        assertTrue(stub.actions.contains("login"));
        assertEquals("登录成功!", ApiStub.lastToast());
    }

    @Test
    public void theNewbieWelfareLinkOffersTheVipDaysAgainTheSameDay() throws Exception {
        PreferenceUtils.putBoolean("new_bie_switch", true);
        HomeActivity home = open().get();
        offer().dismiss();
        PreferenceUtils.putInt("new_bie_num", 9);
        // The router's activity callback resets the counter from 9 to 0 and asks for the newbie
        // data a second time, which brings the offer back.
        Router.getActivityCallback().handleActivity(home);
        assertEquals(0, PreferenceUtils.getInt2("new_bie_num", -1));
        ShellStub.waitFor(() -> stub.requests("/api/user/getNewbie") == 2 && offer().isShowing());
    }
}
