/*
 * Opens the appeal page (page 8) for an account and walks both of its forms. The details form
 * refuses to advance without an IMEI and, once filled, reveals the contacts form. The contacts
 * form checks the phone number before the appeal is sent. The fields that reach VivoRoutes.appeals
 * are checked after polling with waitFor, because the request completes off the test thread.
 */
package com.vivo.sdkplugin.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.VivoRoutes;

/**
 * The appeal (page 8): the owner's game details (FindInfoInputPresenter), then its contacts
 * (FindInfoCommitPresenter).
 */
public class FindInfoCommitPresenterTest extends UnionTestBase {
    @Test
    public void anAppealIsSentWithTheDetailsAndContacts() throws Exception {
        PageActivity page = openPage(8, params("account", "plain03", "uuid", "u-1"));
        View input = view(page, "vivo_find_info_input_view");
        View commit = view(page, "vivo_find_info_commit_view");
        // Submitting the empty details form shows the IMEI prompt and does not advance.
        ResourceUtils.findView("titleRightBtn", input).performClick();
        assertEquals("请填写IMEI码", ShadowToast.getTextOfLatestToast());

        // Pairs of view id and text: an even index names the EditText and the next index holds its
        // value, which is why the loop steps by 2.
        String[] fields = {"imei_num_input", "864000000000001", "game_num_input", "仙侠", "role_num_input", "剑客",
                "role_level_input", "40", "role_classes_input", "战士", "the_hall_input", "一区",
                "top_up_amount_input", "30", "top_up_date_input", "0101", "exchange_num_input", "A1"};
        for (int i = 0; i < fields.length; i += 2) {
            ((android.widget.EditText) ResourceUtils.findView(fields[i], input)).setText(fields[i + 1]);
        }
        ResourceUtils.findView("titleRightBtn", input).performClick();
        // Submitting the complete details makes the contacts layout visible on the same page.
        assertEquals(View.VISIBLE, ResourceUtils.findView("vivo_find_info_commit_total_layout", commit).getVisibility());

        ((android.widget.EditText) ResourceUtils.findView("phone_num_input", commit)).setText("123");
        ResourceUtils.findView("titleRightBtn", commit).performClick();
        // A three-digit phone number is rejected with a toast before any appeal is recorded.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) ResourceUtils.findView("phone_num_input", commit)).setText("13600003333");
        ((android.widget.EditText) ResourceUtils.findView("exchange_num_input", commit)).setText("me@mail.example");
        ResourceUtils.findView("titleRightBtn", commit).performClick();
        waitFor(() -> !VivoRoutes.appeals.isEmpty());
        Map<String, String> appeal = VivoRoutes.appeals.get(0);
        // The payment record joins the amount, date and exchange fields with underscores: 30, 0101
        // and A1 give 30_0101_A1.
        assertEquals("30_0101_A1", appeal.get("payrecord"));
        assertEquals("plain03", appeal.get("account"));
        assertEquals("13600003333", appeal.get("phonenum"));
        assertEquals("me@mail.example", appeal.get("email"));
        waitFor(() -> "申诉已提交，请留意短信和邮件".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays open after the success toast.
        assertTrue(!page.isFinishing());
    }
}
