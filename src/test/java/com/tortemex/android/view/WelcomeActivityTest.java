package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.ShellStub;
import com.tortemex.android.presenter.UserActivePresenter;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash screen: consent on the first start, the reading-preference guide and its guest, the way home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private ShellStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new ShellStub();
    }

    @After
    public void stopStub() throws Exception {
        stub.stop();
    }

    /**
     * Moves the main looper's clock forward two seconds, which runs the splash's delayed step.
     */
    private static void passSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The array lets the lambda store the intent it found; opened drops other starts, so each call
     * consumes what it looks through.
     */
    private static Intent started(WelcomeActivity welcome, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        ShellStub.waitFor(() -> (found[0] = ShellStub.opened(welcome, screen)) != null);
        return found[0];
    }

    @Test
    public void theFirstStartAsksConsentWhoseLinksOpenTheTermsAndOnlyAgreeingGoesOn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PermissionDialog);
        TextView terms = consent.findViewById(R.id.tv_app_agreement_content);
        // The agreement text holds several clickable spans; the second one must cover the privacy
        // policy title.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", terms.getText().subSequence(((Spanned) terms.getText()).getSpanStart(links[1]), ((Spanned) terms.getText()).getSpanEnd(links[1])).toString());
        links[1].onClick(terms);
        Intent browser = started(welcome, MainBrowserActivity.class);
        // The browser receives its address in a bundle keyed by the browser activity's class name.
        assertEquals("https://reader.example/fw/yscl.shtml", browser.getBundleExtra(MainBrowserActivity.class.getName()).getString("url"));

        // Back asks to press again and the dialog stays; nothing goes on without consent.
        consent.onBackPressed();
        // Even after the splash delay, the dialog is still up, the activity is not finishing and
        // no guide has been inflated.
        passSplash();
        assertTrue(consent.isShowing() && !welcome.isFinishing());
        assertNull(welcome.findViewById(R.id.guide_man));

        consent.findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
        assertFalse(consent.isShowing());
        // Agreeing saves the flag that later starts read to skip the dialog.
        assertTrue(PreferenceUtils.getBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", false));
        passSplash();
        assertEquals("请选择您的阅读偏好", ((TextView) welcome.findViewById(R.id.guide_desc)).getText().toString());
        // the start's switches: the newbie offer is on
        ApiStub.await(() -> PreferenceUtils.getBoolean("new_bie_switch", false));
    }

    @Test
    public void theGuideActivatesAGuestWhoseRecommendationsGoOnTheShelfAndOpensHome() throws Exception {
        // The flag is preset, so this start goes straight to the guide without consent.
        PreferenceUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        passSplash();
        // This choice is saved as sex_key 1 and activates a guest.
        welcome.findViewById(R.id.guide_girl).performClick();
        Intent home = started(welcome, HomeActivity.class);
        assertTrue(home.hasExtra("new_bie_url"));
        assertEquals(1, stub.shell.guests.size());
        String guest = stub.shell.guests.keySet().iterator().next();
        assertEquals("1", PreferenceUtils.getInt2("sex_key", -1) + "");
        assertTrue(PreferenceUtils.getString("home_search_key").endsWith("/h5/search"));
        // The recommended books are added asynchronously, so the test waits for all three before
        // reading the shelf.
        ShellStub.waitFor(() -> BookLauncher.getAllBooks().size() == 3);
        List<String> shelf = new ArrayList<>();
        for (BookInfo book : BookLauncher.getAllBooks()) {
            shelf.add(book.getBookId() + ":" + book.getType());
        }
        // typed as the shelf opens them: 0 a book, 1 a comic
        assertTrue(shelf.toString(), shelf.containsAll(java.util.Arrays.asList("1002:0", "2002:1", "1001:0")));

        // The guest's saved name and password bring the same guest back.
        new UserActivePresenter(welcome).activate(0);
        ShellStub.waitFor(() -> stub.requests("/api/user/active") == 2);
        passSplash();
        // Still one guest, with the same key, so no new guest was made.
        assertEquals(java.util.Collections.singleton(guest), stub.shell.guests.keySet());
    }

    @Test
    public void aFailedActivationLeavesTheReaderOnTheGuide() throws Exception {
        PreferenceUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        passSplash();
        stub.server.stop();
        welcome.findViewById(R.id.guide_man).performClick();
        // Waits for a dialog to appear and then be dismissed before checking that the guide is
        // still in place.
        ShellStub.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        passSplash();
        assertNull(ShellStub.opened(welcome, HomeActivity.class));
        assertTrue(welcome.findViewById(R.id.guide_man).isShown());
    }

    @Test
    public void aReturningReaderGoesHomeAndTheNextStartsFetchThenShowTheAdWithItsSkipCounter() throws Exception {
        // With these keys present, the guide is skipped and the first start goes home at once.
        ShellStub.returningUser();
        PreferenceUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        started(first, HomeActivity.class);
        // That start stores the ad's show time, 3, and an end of validity in the future.
        assertEquals(3, PreferenceUtils.getInt2("ad_showTime", 0));
        assertTrue(PreferenceUtils.getLong("ad_validEndData", 0) > System.currentTimeMillis());

        // the next start downloads the ad's picture, the one after shows it
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The second start only downloads the picture, marks it with this flag and still goes
        // home.
        ShellStub.waitFor(() -> PreferenceUtils.getBoolean("lastDownloadVideoKey", false));
        started(second, HomeActivity.class);
        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView skip = third.findViewById(R.id.fy_ad_skip);
        // a count of showTime + 1 whose first tick comes at once (from the counter's timer thread)
        ShellStub.waitFor(() -> skip.isShown() && skip.getText().toString().matches("[0-3]  跳过"));
        passSplash();
        // While the ad shows, the splash delay alone does not open home.
        assertNull(ShellStub.opened(third, HomeActivity.class));

        skip.performClick();
        Intent home = started(third, HomeActivity.class);
        // Skipping goes home with no ad link in the bundle and finishes the splash.
        assertNull(home.getBundleExtra("home_bundle_key"));
        assertTrue(third.isFinishing());

        // a tap on the ad takes its link home
        WelcomeActivity fourth = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShellStub.waitFor(() -> fourth.findViewById(R.id.fy_ad_skip).isShown());
        // Clicking this view carries the ad's link to home under ad_bundle_native_in.
        fourth.findViewById(R.id.fy_ad_btn_skip).performClick();
        assertEquals("fread://fyreader?type=vipequity", started(fourth, HomeActivity.class).getBundleExtra("home_bundle_key").getString("ad_bundle_native_in"));
    }
}
