/*
 * Tests the recovery flow reached from the login form's forgot link. findAccount opens page 4,
 * enters an account and submits it, and each test then follows one way back. An account with both
 * ways gets a dialog offering security questions or the phone. The questions run in a dialog that
 * can move to another question after a wrong answer; the phone way sends an SMS code and counts
 * down on its button. Both ways end in setNewPassword, which submits the new-password layout and
 * waits for the login form, after which the tests check the hash stored on the stub.
 */
package com.vivo.sdkplugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.server.VivoRoutes;

/**
 * Account recovery from the login page: the ways an account has, the security questions, the SMS
 * code, the new password.
 */
public class FindAccountPresenterTest extends UnionTestBase {
    private PageActivity findAccount(String account) throws Exception {
        PageActivity page = openPage(4, null);
        click(page, "vivo_for_pwd_btn");
        type(page, "vivo_find_account_input", account);
        click(page, "vivo_find_next_btn");
        return page;
    }

    private void setNewPassword(final PageActivity page, String password) throws Exception {
        // The new-password layout appears only after the chosen check has passed; its commit
        // button must be enabled once both fields hold the same password.
        waitFor(() -> view(page, "vivo_find_set_pwd_total_layout").getVisibility() == View.VISIBLE);
        type(page, "vivo_find_new_pwd_input", password);
        type(page, "vivo_find_confirm_pwd_input", password);
        assertTrue(view(page, "vivo_find_set_pwd_commit_btn").isEnabled());
        click(page, "vivo_find_set_pwd_commit_btn");
        waitFor(() -> view(page, "vivo_login_form").getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSecurityQuestionsLetTheOwnerSetANewPassword() throws Exception {
        PageActivity page = findAccount("reader01");
        waitFor(() -> dialogView("vivo_find_by_question") != null);
        // The dialog must offer both the question way and the phone way for this account.
        assertEquals(View.VISIBLE, dialogView("vivo_find_by_phone").getVisibility());
        dialogView("vivo_find_by_question").performClick();
        waitFor(() -> dialogView("dialog_info_label") != null);
        final Dialog question = ShadowDialog.getLatestDialog();
        assertEquals("问题1：你的出生城市？", ((TextView) view(question, "dialog_info_label")).getText().toString());

        ((EditText) view(question, "dialog_input")).setText("北京");
        view(question, "vivo_dialog_positive").performClick();
        // A wrong answer keeps the dialog open and shows the error label.
        waitFor(() -> view(question, "dialog_error_label").getVisibility() == View.VISIBLE);
        assertEquals("答案错误", ((TextView) view(question, "dialog_error_label")).getText().toString());

        // The neutral button moves to the next question in the same dialog.
        view(question, "vivo_dialog_neutral").performClick();
        assertEquals("问题2：你的小学名称？", ((TextView) view(question, "dialog_info_label")).getText().toString());
        ((EditText) view(question, "dialog_input")).setText("实验小学");
        view(question, "vivo_dialog_positive").performClick();

        setNewPassword(page, "newpass12");
        assertEquals(VivoRoutes.hash("newpass12"), VivoRoutes.find("reader01").pwdHash);
        // After the reset, the form is filled with the account's mail address rather than the name
        // typed in.
        assertEquals("reader01@mail.example", ((EditText) view(page, "account_num_input")).getText().toString());
    }

    @Test
    public void anSmsCodeLetsTheOwnerSetANewPassword() throws Exception {
        final PageActivity page = findAccount("reader01");
        waitFor(() -> dialogView("vivo_find_by_phone") != null);
        dialogView("vivo_find_by_phone").performClick();
        // The phone layout shows the account's number in masked form.
        assertEquals("138****5678", ((TextView) view(page, "phone_num_tip")).getText().toString());

        click(page, "get_verify_code");
        final String uuid = VivoRoutes.find("reader01").uuid;
        // Waits until the stub holds a code for the account's uuid and the button is disabled for
        // a countdown that starts at 60 seconds.
        waitFor(() -> VivoRoutes.codes.containsKey(uuid) && !view(page, "get_verify_code").isEnabled());
        assertEquals("60秒后重新获取", ((Button) view(page, "get_verify_code")).getText().toString());
        // The next button stays disabled until the code field holds the code the stub issued.
        assertFalse(view(page, "vivo_find_verify_next_btn").isEnabled());
        type(page, "phone_num_verify_input", VivoRoutes.codes.get(uuid));
        assertTrue(view(page, "vivo_find_verify_next_btn").isEnabled());
        click(page, "vivo_find_verify_next_btn");

        setNewPassword(page, "fresh2024");
        assertEquals(VivoRoutes.hash("fresh2024"), VivoRoutes.find("reader01").pwdHash);
    }

    @Test
    public void aNewCodeCountsDownWhenAskedForRightAfterTheLastCountdownEnded() throws Exception {
        final PageActivity page = findAccount("reader01");
        waitFor(() -> dialogView("vivo_find_by_phone") != null);
        dialogView("vivo_find_by_phone").performClick();
        final Button button = (Button) view(page, "get_verify_code");
        click(page, "get_verify_code");
        waitFor(() -> !button.isEnabled());
        // Idles the main looper one second at a time, for at most 61 seconds, until the countdown
        // enables the button again.
        for (int i = 0; i < 61 && !button.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(button.isEnabled());

        // A request made right after the countdown ends must start it again at 60 seconds.
        click(page, "get_verify_code");
        waitFor(() -> !button.isEnabled());
        assertEquals("60秒后重新获取", button.getText().toString());
    }

    @Test
    public void theAccountFieldIsCheckedBeforeAnyLookup() throws Exception {
        // Two characters fall below the 3-character minimum and are refused with a toast.
        PageActivity page = findAccount("ab");
        assertEquals("帐号不能少于3个字符", ShadowToast.getTextOfLatestToast());
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 51; i++) {
            longName.append('x');
        }
        type(page, "vivo_find_account_input", longName.toString());
        click(page, "vivo_find_next_btn");
        assertEquals("帐号不能多于50个字符", ShadowToast.getTextOfLatestToast());
        // The field keeps only 50 of the 51 characters typed, and submitting still shows the
        // too-long toast.
        assertEquals(50, ((EditText) view(page, "vivo_find_account_input")).length());
        // Neither refusal sends any request to the server.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void anAccountWithNoWayBackGoesToTheAppeal() throws Exception {
        // An account with no way back starts page 8, with its account name and uuid in the params.
        final PageActivity page = findAccount("plain03");
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent appeal = shadowOf(page).getNextStartedActivity();
        assertEquals(8, appeal.getIntExtra(PageLauncher.EXTRA_PAGE, 0));
        Map params = (Map) appeal.getSerializableExtra(PageLauncher.EXTRA_PARAMS);
        assertEquals("plain03", params.get("account"));
        assertEquals(VivoRoutes.find("plain03").uuid, params.get("uuid"));
    }
}
