/*
 * Tests the Me tab (UserFragment) hosted in a bare MVP activity, together with the login, logout,
 * feedback and expired-session flows reached from it. It builds its own UserStub per test instead
 * of extending SignedInTest, so each test starts logged out unless it signs in itself. Steps move
 * from one activity to the next with UserStub.next. The tab is refreshed by pausing and resuming
 * the host, and stub.actions records the login and logout calls in order.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.mvp.presenter.Presenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The "Me" tab with the login and logout that change it, and the login that an expired session opens. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * A host with an empty presenter array, only there to give UserFragment an activity and a
     * fragment manager.
     */
    public static class Host extends MvpAppCompatActivity {
        @Override
        protected Presenter[] createPresenters() {
            return new Presenter[0];
        }
    }

    private UserStub stub;

    @Before
    public void setUp() throws Exception {
        // A new stub for each test, so the recorded actions and the signed-in state do not carry
        // from one test to the next.
        stub = new UserStub();
    }

    @After
    public void tearDown() throws Exception {
        // The stub is stopped after each test, whether the test passed or not.
        stub.stop();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserAfterLoginAndNobodyAfterLogout() throws Exception {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        final UserFragment fragment = new UserFragment();
        // commitNow attaches the fragment synchronously, so rootView exists when the next line
        // reads it.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("未登录", text(fragment.rootView, R.id.usercenter_nick));

        // Tapping the profile while logged out opens the login page.
        fragment.rootView.findViewById(R.id.user_layout).performClick();
        LoginActivity login = UserStub.next(host.get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_et)).setText("reader1");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
        UserStub.click(login, R.id.login_submit_btn);
        ApiStub.await(login::isFinishing);
        // Exactly one login call, and nothing else, must have reached the stub.
        assertEquals("[login]", stub.actions.toString());

        // The fragment refreshes the user on resume, so pausing and resuming the host makes it
        // show the account that just logged in.
        host.pause().resume();
        ApiStub.await(() -> "Reader One".equals(text(fragment.rootView, R.id.usercenter_nick)));
        // A fresh account has 0 of each currency, and 25分钟 is the reading time the stub reports
        // for reader1.
        assertEquals("0书币  0书券", text(fragment.rootView, R.id.tv_usercenter_account_money));
        assertEquals("25分钟", text(fragment.rootView, R.id.usercenter_totalread_time));

        // Settings, logout, confirmed: the tab shows nobody again.
        fragment.rootView.findViewById(R.id.usercenter_setting_btn).performClick();
        SettingActivity settings = UserStub.next(host.get(), SettingActivity.class);
        // On the settings page, custom_submit_tv_btn is the logout button; it asks for
        // confirmation in a TextDialog.
        UserStub.click(settings, R.id.custom_submit_tv_btn);
        TextDialog confirm = (TextDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(com.melrevia.common.R.id.dialog_tv_layout_btn_right).performClick();
        assertTrue(settings.isFinishing());
        // Logout empties the stored session key.
        assertEquals("", PreferenceUtils.getString("sessionKey"));
        assertEquals("[login, logout]", stub.actions.toString());
        host.pause().resume();
        assertEquals("未登录", text(fragment.rootView, R.id.usercenter_nick));
    }

    @Test
    public void anAccountThatNeedsVerificationLogsInWithTheCodeSentToItsPhone() throws Exception {
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        UserFragment fragment = new UserFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.rootView.findViewById(R.id.user_layout).performClick();
        LoginActivity login = UserStub.next(host.get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account_et)).setText("13800000003");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret3");
        UserStub.click(login, R.id.login_submit_btn);
        // For this account the submit reveals the code field instead of finishing the login.
        ApiStub.await(() -> login.findViewById(R.id.login_code_layout).isShown());

        UserStub.click(login, R.id.login_code_btn);
        // The button's label changes to a 60-second countdown once the code has been requested.
        ApiStub.await(() -> "重新获取(60)".equals(text(login.getWindow().getDecorView(), R.id.login_code_btn)));
        ((EditText) login.findViewById(R.id.login_code_et)).setText(stub.api.authCode("13800000003"));
        UserStub.click(login, R.id.login_submit_btn);
        ApiStub.await(login::isFinishing);
        assertEquals("[login]", stub.actions.toString());
    }

    @Test
    public void feedbackFromTheMeTabAndTheSettingsReachesTheServer() throws Exception {
        // Signs in before the host is built, so the tab opens as reader1 and the feedback is sent
        // under that name.
        stub.signIn("reader1");
        ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
        UserFragment fragment = new UserFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.rootView.findViewById(R.id.usercenter_connect_us_btn).performClick();
        FeedbackActivity feedback = UserStub.next(host.get(), FeedbackActivity.class);
        UserStub.click(feedback, R.id.activity_feedback_layout_send_tv);
        // Sending with an empty message is refused with a toast, and nothing is sent.
        assertEquals("请输入您的意见", ApiStub.lastToast());
        ((EditText) feedback.findViewById(R.id.activity_feedback_layout_content_et)).setText("字太小");
        ((EditText) feedback.findViewById(R.id.activity_feedback_layout_phoneNum_et)).setText("13800000001");
        UserStub.click(feedback, R.id.activity_feedback_layout_send_tv);
        ApiStub.await(feedback::isFinishing);
        // The stub stores one JSON record per message, with the sender's username, the contact
        // number and the content.
        assertEquals("[{\"username\":\"reader1\",\"contact\":\"13800000001\",\"content\":\"字太小\"}]", stub.user.feedback.toString());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UserStub.click(settings, R.id.setting_feedback_btn);
        // The settings page has its own entry to the same feedback page.
        UserStub.next(settings, FeedbackActivity.class);
    }

    @Test
    public void aRequestWhoseSessionExpiredOpensTheLogin() throws Exception {
        // A stored key that the stub treats as expired makes the next request fail its session
        // check.
        PreferenceUtils.putString("sessionKey", "expired");
        // The static flag is reset because it survives from earlier tests in the same JVM.
        com.tortemex.fread.usercenter.request2.UserTicketsRequest.isFirstLoad = true;
        UserVoucherActivity vouchers = Robolectric.buildActivity(UserVoucherActivity.class).setup().get();
        // The test waits for any start first, then next() asserts that it was LoginActivity.
        ApiStub.await(() -> org.robolectric.Shadows.shadowOf(vouchers).peekNextStartedActivity() != null);
        UserStub.next(vouchers, LoginActivity.class);
    }
}
