/*
 * Calls ComicNavigator's entry points for comic "2002" from a plain host activity against an
 * ApiStub server, signed in as reader1 unless a test clears the session key. Dialogs are found
 * through ShadowDialog's latest dialog, and results through the stub's recorded comments, rewards,
 * balances and requests, with ApiStub.await covering the network round trips. Each test gets a
 * fresh stub, whose server is stopped after it.
 */
package com.tortemex.fread.comic.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melrevia.common.util.EventCenter;
import com.tortemex.android.common.R;
import com.tortemex.fread.comic.view.dialog.CommentDialog;
import com.tortemex.fread.comic.view.dialog.RewardPayDialog;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.other.BookShareDialog;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the store's pages ask of a comic: comments and replies, a reward, a share. */
@RunWith(RobolectricTestRunner.class)
public class ComicNavigatorTest {
    /**
     * Fresh for each test; setUp signs reader1 in on it and stores the session key before the host
     * activity is built.
     */
    private ApiStub stub;
    private FYBindPhoneActivity host;

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        host = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    /**
     * Fills the comment box and presses submit; serves both comment and reply dialogs, which share
     * these view ids.
     */
    private void write(CommentDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(R.id.fy_comment_submit).performClick();
    }

    @Test
    public void aCommentAndAReplyReachTheComicOnlyPastTheSignInGate() throws Exception {
        // With the session key cleared, no dialog may open and LoginActivity is started instead.
        PreferenceUtils.putString("sessionKey", "");
        ComicNavigator.showCommentDialog(host, "2002");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        // Counts event_web_refresh broadcasts; the one-element array lets the lambda change the
        // count.
        int[] refreshed = {0};
        EventCenter.getInstance().addListener("event_web_refresh", data -> refreshed[0]++);
        ComicNavigator.showCommentDialog(host, "2002");
        CommentDialog comment = (CommentDialog) ShadowDialog.getLatestDialog();
        // Empty text is refused with the input prompt toast and nothing is sent, so
        // comments.get(0) below is the second write.
        write(comment, "");
        assertEquals(host.getString(com.tortemex.fread.comic.R.string.fy_input_comments), ApiStub.lastToast());
        write(comment, "Lovely kites");
        // The dialog closing marks the answer's arrival; the stored comment must carry the book
        // id, the success toast must show and exactly one refresh is broadcast.
        ApiStub.await(() -> !comment.isShowing());
        JsonObject sent = stub.api.comments.get(0);
        assertEquals("2002", sent.get("bookId").getAsString());
        assertEquals(host.getString(R.string.fy_comment_success), ApiStub.lastToast());
        assertEquals(1, refreshed[0]);

        // The reply targets the id the stub gave the new comment, and the second stored record
        // must carry that same id.
        ComicNavigator.showReplyDialog(host, sent.get("commentId").getAsString());
        CommentDialog reply = (CommentDialog) ShadowDialog.getLatestDialog();
        write(reply, "Agreed");
        ApiStub.await(() -> !reply.isShowing());
        assertEquals(sent.get("commentId").getAsString(), stub.api.comments.get(1).get("commentId").getAsString());
        // Only a comment refreshes the page that it was written on.
        assertEquals(1, refreshed[0]);
    }

    /**
     * The previous latest dialog is remembered because getLatestDialog keeps returning the last
     * one shown; without the before check, the second call would return the first reward dialog at
     * once.
     */
    private RewardPayDialog openReward() throws Exception {
        Object before = ShadowDialog.getLatestDialog();
        ComicNavigator.rewardComic(host, "2002");
        ApiStub.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RewardPayDialog);
        return (RewardPayDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRewardIsSentOnlyWhenTheBalanceCoversIt() throws Exception {
        // No balance yet: submitting only raises the recharge toast and records no reward.
        RewardPayDialog unpaid = openReward();
        unpaid.findViewById(R.id.custom_submit_tv_btn).performClick();
        assertEquals(host.getString(R.string.fy_recharge_first), ApiStub.lastToast());
        assertTrue(stub.api.rewardsGiven.isEmpty());

        // With 150 given, the reward goes through and 50 is left, so 100 was charged.
        stub.api.giveBalance("reader1", 150);
        RewardPayDialog paid = openReward();
        paid.findViewById(R.id.custom_submit_tv_btn).performClick();
        ApiStub.await(() -> !paid.isShowing());
        assertEquals("2002", stub.api.rewardsGiven.get(0).get("bookId").getAsString());
        assertEquals(50, stub.api.balance("reader1"));
        assertEquals(host.getString(com.tortemex.fread.comic.R.string.fy_success), ApiStub.lastToast());
    }

    @Test
    public void aShareOffersTheComicsSharePage() throws Exception {
        ComicNavigator.shareComic(host, "2002");
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof BookShareDialog);
        // The share dialog must have been preceded by a getShareInfo request with shareType 1.
        assertTrue(stub.server.received.stream().anyMatch(r -> r.path.equals("/api/user/getShareInfo") && "1".equals(r.param("shareType"))));
    }
}
