/*
 * Tests the silent sign-in that runs when page 4 opens while an account is already stored for the
 * client. Each test first stores an account through signIn, then changes one piece of server or
 * local state: it clears the recorded requests, removes the local account, clears the server's
 * tokens, sets the real-name flag or raises a visitor's login count. It then reopens page 4 and
 * checks the toast, the requests sent, the page started and whether the page finishes.
 */
package com.vivo.sdkplugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.vivo.sdkplugin.account.AccountInfo;
import com.vivo.sdkplugin.account.AccountManager;
import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.VivoRoutes;

public class AutoLoginPresenterTest extends UnionTestBase {
    /** Signs the account in from the form, so that it is stored for the client. */
    private AccountInfo signIn(String account, String password) throws Exception {
        // Page 4 opened with no params shows the form here; the tests below reopen the same page
        // to reach the silent path.
        final PageActivity page = openPage(4, null);
        type(page, "account_num_input", account);
        type(page, "account_password_input", password);
        click(page, "account_login");
        waitFor(page::isFinishing);
        // Clearing the toast record keeps the sign-in's own success toast out of later checks;
        // without it, the expired-session test's wait for a shown toast would pass at once.
        ShadowToast.reset();
        // The sign-in fetches the account's config, which a test's own settings follow.
        settleRequests();
        // The account now saved for the test package; callers use it for its open id.
        return AccountConfig.getInstance(app).getUserInfo(PKG);
    }


    @Test
    public void aStoredAccountSignsInSilently() throws Exception {
        signIn("reader01", "abc12345");
        // Clearing the recorded requests keeps the checks below to the requests sent by the second
        // opening only.
        server.received.clear();
        final PageActivity page = openPage(4, null);
        waitFor(page::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A stored account goes straight to the system login, with no token exchange.
        assertTrue(asked("/login/system"));
        assertFalse(asked("/token/exchange"));
    }

    @Test
    public void anAccountSavedByAnOlderVersionExchangesItsTokenFirst() throws Exception {
        AccountInfo stored = signIn("reader01", "abc12345");
        // With the account entry removed by its open id, the reopening must go through the token
        // exchange before it can succeed.
        AccountConfig.getInstance(app).removeAccount(stored.getOpenId());
        server.received.clear();
        final PageActivity page = openPage(4, null);
        waitFor(page::isFinishing);
        assertTrue(asked("/token/exchange"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSessionHandsTheAccountToTheForm() throws Exception {
        signIn("reader01", "abc12345");
        // With the server's tokens cleared, the stored session is unknown to the stub, so the
        // silent login ends with the expiry toast.
        VivoRoutes.tokens.clear();
        final PageActivity page = openPage(4, null);
        // The test waits on a toast rather than on finishing, because this path keeps the page
        // open with the account number prefilled.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals("reader01", ((EditText) view(page, "account_num_input")).getText().toString());
    }

    @Test
    public void backingOutOfTheSigningInDialogLogsTheClientOut() throws Exception {
        signIn("reader01", "abc12345");
        PageActivity page = openPage(4, null);
        // The dialog shown while the silent login runs is taken from the shadow; a back-key
        // release on it must finish the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRealNameGateHoldsTheLoginUntilTheOwnerIsVerified() throws Exception {
        AccountInfo stored = signIn("reader01", "abc12345");
        // With real-name verification required for this package, the login starts page 28 for a
        // result with request code 103 instead of finishing.
        AccountConfig.getInstance(app).setRealNameAuthForLogin(stored.getOpenId(), PKG, true);
        final PageActivity page = openPage(4, null);
        final ShadowActivity shadow = shadowOf(page);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult realName = shadow.getNextStartedActivityForResult();
        assertEquals(28, realName.intent.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals(103, realName.requestCode);
        assertFalse(page.isFinishing());

        // The result code is RESULT_CANCELED, yet an isAuth extra of true is enough to complete
        // the login, so the extra decides it, not the code.
        shadow.receiveResult(realName.intent, Activity.RESULT_CANCELED, new Intent().putExtra("isAuth", true));
        assertTrue(page.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVisitorThatShouldUpgradeIsAskedToOnItsSilentLogin() throws Exception {
        PageActivity guest = openPage(4, null);
        click(guest, "temp_account_login");
        waitFor(guest::isFinishing);
        AccountInfo visitor = AccountConfig.getInstance(app).getUserInfo(PKG);
        // A login count of 2 on the stub's record for this visitor makes its next silent login
        // show the upgrade dialog.
        VivoRoutes.owner(visitor.getOpenId()).logins = 2;

        final PageActivity page = openPage(4, null);
        waitFor(() -> dialogView("temp_update_commit_btn") != null);
        // Confirming the upgrade starts page 4 again, with a params map whose visitor entry is the
        // string 1.
        dialogView("temp_update_commit_btn").performClick();
        Intent upgrade = shadowOf(page).getNextStartedActivity();
        assertEquals(4, upgrade.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        assertEquals("1", ((java.util.Map) upgrade.getSerializableExtra(PageLauncher.EXTRA_PARAMS)).get("visitor"));
    }
}
