/*
 * Tests the login form of pages 4 and 9 against the stub server: password login, a wrong password,
 * an account that needs verification, an account with sub-accounts, guest login and its upgrade
 * offer, the history list, phone registration, and the recovery and feedback links. The login
 * helper fills in and submits the form, then waits until the page either finishes or shows a
 * toast, so the same helper serves both the success and the failure tests. Some tests read the
 * presenter from the form view's tag to reach the popups it holds.
 */
package com.vivo.sdkplugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.VivoRoutes;

public class DefaultLoginPresenterTest extends UnionTestBase {
    private PageActivity login(String account, String password) throws Exception {
        final PageActivity page = openPage(4, null);
        type(page, "account_num_input", account);
        type(page, "account_password_input", password);
        click(page, "account_login");
        // Either outcome ends the wait: success finishes the page, while failure shows a toast and
        // leaves the page open.
        waitFor(() -> page.isFinishing() || ShadowToast.shownToastCount() > 0);
        return page;
    }

    @Test
    public void passwordLoginFromTheFormSignsTheAccountIn() throws Exception {
        PageActivity page = login("reader01", "abc12345");
        assertTrue(page.isFinishing());
        AccountInfo saved = AccountConfig.getInstance(app).getUserInfo(PKG);
        // The saved open id must be the one the stub server holds for this account.
        assertEquals(VivoRoutes.find("reader01").openid, saved.getOpenId());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordKeepsTheFormWithTheServersReason() throws Exception {
        PageActivity page = login("reader01", "wrong-pass");
        assertFalse(page.isFinishing());
        // The server's message is shown as it comes, the form stays visible and nothing is saved
        // for the package.
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(page, "vivo_login_form").getVisibility());
        assertEquals(null, AccountConfig.getInstance(app).getUserInfo(PKG));
    }

    @Test
    public void anAccountToVerifyGoesToItsVerificationPageAndBackToTheForm() throws Exception {
        final PageActivity page = openPage(4, null);
        type(page, "account_num_input", "checkme");
        type(page, "account_password_input", "verify123");
        click(page, "account_login");
        // The login starts verification page 18 for a result with request code 102, passing
        // pageType 7 and a six-character loginCode; the form stays hidden while that page is open.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult verify = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(18, verify.intent.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals(102, verify.requestCode);
        Map params = (Map) verify.intent.getSerializableExtra(PageLauncher.EXTRA_PARAMS);
        assertEquals("7", params.get("pageType"));
        assertEquals(6, ((String) params.get("loginCode")).length());
        assertEquals(View.INVISIBLE, view(page, "vivo_login_form").getVisibility());
        // A cancelled result with no data must bring the form back and keep the page open.
        shadowOf(page).receiveResult(verify.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, view(page, "vivo_login_form").getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anAccountWithSubAccountsSignsInAsTheOneLastUsed() throws Exception {
        login("gamer02", "pass9876");
        AccountInfo saved = AccountConfig.getInstance(app).getUserInfo(PKG);
        String main = VivoRoutes.find("gamer02").openid;
        // The saved account is the sub-account with the -s2 suffix, marked as a sub-account and
        // pointing back to the main open id.
        assertEquals(main + "-s2", saved.getOpenId());
        assertEquals(main, saved.getMainOpenId());
        assertTrue(saved.isSubAccount());
    }

    @Test
    public void theSecondGuestLoginOfADeviceOffersTheUpgradeAndCanGoOnAsGuest() throws Exception {
        PageActivity first = openPage(4, null);
        click(first, "temp_account_login");
        waitFor(first::isFinishing);
        // The device's first guest login finishes the page with a visitor account.
        assertTrue(AccountConfig.getInstance(app).getUserInfo(PKG).isVisitor());

        // The second guest login, made here from page 9, shows the upgrade dialog instead of
        // finishing; cancelling it goes on as a guest and finishes the page.
        final PageActivity second = openPage(9, null);
        click(second, "temp_account_login");
        waitFor(() -> dialogView("temp_update_title") != null);
        assertFalse(second.isFinishing());
        dialogView("temp_update_cancel_btn").performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void theHistoryListFillsTheFormWithAPickedAccount() throws Exception {
        login("reader01", "abc12345");
        PageActivity page = openPage(9, null);
        // After one login the history layout is visible, and clicking it shows the popup of stored
        // accounts.
        assertEquals(View.VISIBLE, view(page, "show_total_account_layout").getVisibility());
        click(page, "show_total_account_layout");
        DefaultLoginPresenter presenter = (DefaultLoginPresenter) view(page, "vivo_login_form").getTag();
        PopupWindow popup = presenter.hisAccountPopup.getPopupWindow();
        assertTrue(popup.isShowing());
        // Picking the stored row closes the popup and fills both fields, the password included.
        ResourceUtils.findView("account_layout", popup.getContentView()).performClick();
        assertFalse(popup.isShowing());
        assertEquals("reader01", ((EditText) view(page, "account_num_input")).getText().toString());
        assertEquals("abc12345", ((EditText) view(page, "account_password_input")).getText().toString());
    }

    @Test
    public void theRegisterLinkRegistersAPhoneAndReturnsToTheForm() throws Exception {
        final PageActivity page = openPage(4, null);
        click(page, "account_registe");
        assertEquals(View.VISIBLE, view(page, "vivo_phone_register_total_layout").getVisibility());
        type(page, "account_name_input", "12345");
        click(page, "phone_register_next_btn");
        // A five-digit number is refused with the invalid-number toast.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(page, "account_name_input", "13511112222");
        // A valid number registers the account on the stub server and returns to the form with
        // that number filled in.
        click(page, "phone_register_next_btn");
        waitFor(() -> view(page, "vivo_login_form").getVisibility() == View.VISIBLE);
        assertNotNull(VivoRoutes.find("13511112222"));
        assertEquals("13511112222", ((EditText) view(page, "account_num_input")).getText().toString());
    }

    @Test
    public void theForgotAndFeedbackLinksLeadToRecoveryAndFeedback() throws Exception {
        PageActivity page = openPage(4, null);
        click(page, "vivo_for_pwd_btn");
        assertEquals(View.VISIBLE, view(page, "vivo_find_account_total_layout").getVisibility());
        // Back from the recovery layout returns to the login form within the same page.
        page.onBackPressed();
        assertEquals(View.VISIBLE, view(page, "vivo_login_form").getVisibility());

        click(page, "vivo_find_ques_btn_layout");
        DefaultLoginPresenter presenter = (DefaultLoginPresenter) view(page, "vivo_login_form").getTag();
        // The feedback button sits in the presenter's feedback popup, and clicking it starts page
        // 6.
        ResourceUtils.findView("vivo_feedback_btn", presenter.feedbackPopup.getContentView()).performClick();
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(6, feedback.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
    }
}
