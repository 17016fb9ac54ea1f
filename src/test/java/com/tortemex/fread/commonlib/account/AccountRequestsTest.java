/*
 * Runs the sign-in, third-party sign-in, profile and password requests against a fresh stub server
 * per test. Each request starts when constructed and reports to one of two callbacks, which write
 * a tagged answer into a single shared slot. awaitAnswer idles the main looper until that slot
 * fills, returns the answer and empties the slot, so one test can send requests in turn and read
 * each answer. The session lives in PreferenceUtils under "sessionKey", and tests check it against
 * the server through stub.api.username.
 */
package com.tortemex.fread.commonlib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginResult;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.callback.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign-in, third-party sign-in, the profile and the password change against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private ApiStub stub;
    private FYBindPhoneActivity activity;
    /**
     * One slot the anonymous callbacks can write into; null means no answer yet.
     */
    private final Object[] answer = new Object[1];

    private final LoginListener listener = new LoginListener() {
        // A plain success, null or a bare Object, is recorded as "signed in" and any other result
        // is kept as is, so a typed LoginResult stays distinguishable; the other callbacks tag
        // their message for startsWith checks.
        @Override public void onResult(Object result) { answer[0] = result == null || result.getClass() == Object.class ? "signed in" : result; }
        @Override public void onResult(String message) { answer[0] = "failed: " + message; }
        @Override public void onVerifyRequired(String message) { answer[0] = "verify: " + message; }
        @Override public void onFailureMessage(String message) { answer[0] = "offline: " + message; }
    };

    private final ResultCallback callback = new ResultCallback() {
        @Override public void onResult(Object result) { answer[0] = result == null || result.getClass() == Object.class ? "done" : result; }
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

    private Object awaitAnswer() throws Exception {
        ApiStub.await(() -> answer[0] != null);
        Object result = answer[0];
        // Emptying the slot is what makes the next await wait for a new answer instead of
        // returning the previous one at once.
        answer[0] = null;
        return result;
    }

    @Test
    public void signsInWithNameAndPasswordAndKeepsTheSession() throws Exception {
        // Constructing the request is enough to send it.
        new LoginRequest(activity, 1, "reader1", "secret1", "", "", "", "", "", listener);
        assertEquals(LoginResult.class, awaitAnswer().getClass());
        assertEquals("reader1", stub.api.username(PreferenceUtils.getString("sessionKey")));
    }

    @Test
    public void wrongPasswordFailsAndAGuardedAccountAsksForItsCode() throws Exception {
        new LoginRequest(activity, 2, "reader1", "wrong", "", "", "", "", "", listener);
        assertTrue(awaitAnswer().toString().startsWith("failed: "));
        new LoginRequest(activity, 2, "guarded", "secret3", "", "", "", "", "", listener);
        assertTrue(awaitAnswer().toString().startsWith("verify: "));
        // Neither the refused password nor the verification request leaves a session behind.
        assertEquals("", PreferenceUtils.getString("sessionKey"));
    }

    @Test
    public void thirdPartySignInMakesASessionForTheGivenAccount() throws Exception {
        new ThirdPartyLoginRequest(activity, "web-reader", "source-1", listener);
        assertEquals("signed in", awaitAnswer());
        assertEquals("web-reader", stub.api.username(PreferenceUtils.getString("sessionKey")));
    }

    @Test
    public void profileIsSavedAndAnExpiredSessionIsCleared() throws Exception {
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader2"));
        new UserSpaceRequest(activity, callback);
        // The profile comes back as a UserInfo and is also kept locally, as the UserInfoStore read
        // shows.
        assertEquals("Reader Two", ((UserInfo) awaitAnswer()).getNickname());
        assertEquals("reader2", new UserInfoStore().getUserInfo().getUsername());

        // A session id the stub server never issued.
        PreferenceUtils.putString("sessionKey", "expired");
        new UserSpaceRequest(activity, callback);
        // The wait is on the session being cleared, not on the answer slot, because no callback
        // fires on this path, as the null check below confirms.
        ApiStub.await(() -> PreferenceUtils.getString("sessionKey").isEmpty());
        assertEquals("", new UserInfoStore().getUserInfo().getUsername());
        assertNull(answer[0]);
    }

    @Test
    public void passwordChangeReachesTheServer() throws Exception {
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader2"));
        new ModifyPasswordRequest(activity, "secret2", "fresh-secret", callback);
        assertEquals("done", awaitAnswer());
        // The stub server now holds the new password for reader2.
        assertEquals("fresh-secret", stub.api.user("reader2").get("password").getAsString());
    }
}
