/*
 * Runs two reward requests against a fresh stub server to check the common request base. The
 * callback stores a result or a tagged failure in one slot, with null meaning nothing was
 * delivered. The server records each received request for the header checks.
 */
package com.tortemex.fread.commonlib.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.view.dialog.CircleLoadingDialog;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.request.interaction.RewardInfoRequest;
import com.tortemex.fread.commonlib.request.interaction.RewardRequest;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** The base of the app's JSON requests: its loading dialog, its headers and the code 152 gate. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private ApiStub stub;
    private FYBindPhoneActivity activity;
    private final Object[] answer = new Object[1];
    private final ResultCallback callback = new ResultCallback() {
        @Override public void onResult(Object result) { answer[0] = result; }
        @Override public void onResult(String message) { answer[0] = "failed: " + message; }
    };

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    @Test
    public void showsItsLoadingDialogAndSendsTheSessionAndClientHeaders() throws Exception {
        String sid = stub.api.signIn("reader1");
        PreferenceUtils.putString("sessionKey", sid);
        new RewardInfoRequest(activity, "1001", callback);
        // The loading dialog is up as soon as the request is constructed, before any answer
        // arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CircleLoadingDialog && loading.isShowing());

        ApiStub.await(() -> answer[0] != null);
        // Handling the answer hides the dialog again.
        assertFalse(loading.isShowing());
        assertEquals(6, ((RewardInfo) answer[0]).getRewardPays().size());
        // Each test has its own server, so the first received request is this one.
        StubServer.Request sent = stub.server.received.get(0);
        assertEquals("sessionid=" + sid, sent.header("COOKIE"));
        // The header holds sv, pm, ss as two numbers joined by "*", one free field, a version
        // starting with "5." and username, each ended by ";"; the header itself is the failure
        // message.
        assertTrue(sent.header("X-Client"), sent.header("X-Client").matches("sv=.*;pm=.*;ss=\\d+\\*\\d+;.*;version=5\\..*;username=.*;"));
    }

    @Test
    public void codeOneFiftyTwoStopsTheRequestBeforeItsOwnHandling() throws Exception {
        new RewardRequest(activity, "1001", "r1", callback);
        // No callback fires on this path, so the closed loading dialog is the sign that the reply
        // was handled.
        ApiStub.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(answer[0]);
        // No toast is shown either.
        assertNull(ApiStub.lastToast());
    }
}
