/*
 * Runs the real-name page (page 28) three ways. With a valid session it checks the ID number,
 * sends the name to the server and finishes with isAuth true, and AccountConfig marks the openid
 * as verified. With a token the server does not accept, it finishes with isAuth false and a toast.
 * Given an existing name and ID, it shows them masked and read-only.
 */
package com.vivo.sdkplugin.payment.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.vivo.unionsdk.AccountConfig;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.VivoRoutes;

public class RealNameAuthPageTest extends UnionTestBase {
    private String openId;
    private String token;

    /**
     * Takes reader01's openid from VivoRoutes and registers tk-test as a token for it, so the
     * page's request is accepted as that account.
     */
    private void session() {
        VivoRoutes.Account account = VivoRoutes.find("reader01");
        openId = account.openid;
        token = "tk-test";
        VivoRoutes.tokens.put(token, openId);
    }

    @Test
    public void theOwnersRealNameIsSentAndTheLoginIsToldItPassed() throws Exception {
        session();
        final PageActivity page = openPage(28, params("alreadyLogin", "1", "openid", openId, "vivotoken", token));
        type(page, "user_name_editview", "张三");
        // A five-digit ID fails the check with a toast before any request.
        type(page, "user_id_editview", "12345");
        click(page, "user_info_commit_btn");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());

        // Typing 21 characters leaves the first 18, because the field caps its length, as the next
        // assertion shows.
        type(page, "user_id_editview", "11010519491231002X999");
        assertEquals("11010519491231002X", ((EditText) view(page, "user_id_editview")).getText().toString());
        click(page, "user_info_commit_btn");
        waitFor(page::isFinishing);
        assertEquals("张三", VivoRoutes.find("reader01").realName);
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("isAuth", false));
        assertEquals("11010519491231002X", result.getStringExtra("userID"));
        assertTrue(AccountConfig.getInstance(app).isAlreadyRealNameAuth(openId));
    }

    @Test
    public void aRefusedCheckTellsTheLoginItFailed() throws Exception {
        session();
        // tk-expired is not the token that session registered, so the server refuses the check and
        // the page still finishes, reporting failure.
        final PageActivity page = openPage(28, params("openid", openId, "vivotoken", "tk-expired"));
        type(page, "user_name_editview", "张三");
        type(page, "user_id_editview", "11010519491231002X");
        click(page, "user_info_commit_btn");
        waitFor(page::isFinishing);
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isAuth", true));
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountConfig.getInstance(app).isAlreadyRealNameAuth(openId));
    }

    @Test
    public void aVerifiedOwnerSeesItsDetailsMaskedAndCannotEditThem() throws Exception {
        PageActivity page = openPage(28, params("realName", "欧阳明", "idCard", "11010519491231002X"));
        EditText name = (EditText) view(page, "user_name_editview");
        EditText idCard = (EditText) view(page, "user_id_editview");
        // The name keeps its first character and masks the rest, so a three-character name shows
        // one character and two asterisks.
        assertEquals("欧**", name.getText().toString());
        // The ID keeps its first three and last four characters and masks the eleven between, so
        // 18 characters become 110, eleven asterisks, then 002X.
        assertEquals("110***********002X", idCard.getText().toString());
        assertFalse(name.isEnabled() || idCard.isEnabled());
        // The submit button is hidden but keeps its space, because it is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, view(page, "user_info_commit_btn").getVisibility());
    }
}
