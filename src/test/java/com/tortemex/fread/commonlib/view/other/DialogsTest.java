/*
 * Drives the comment, bind-phone and newbie dialogs through real clicks, with a fresh stub server
 * per test. write types into the comment field and clicks submit, so the whole submit path runs.
 * The stub server keeps posted comments in order in stub.api.comments, which the tests read back.
 * A successful post dismisses its dialog, while a signed-in account without a bound phone gets a
 * TextDialog instead of a post.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.dialog.TextDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comment, bind-phone and newbie dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private ApiStub stub;
    private FYBindPhoneActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.server.stop();
    }

    private void write(CommentDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.fy_comment_edt)).setText(text);
        dialog.findViewById(R.id.fy_comment_submit).performClick();
    }

    @Test
    public void commentAndReplyArePostedAndRefreshTheWebPage() throws Exception {
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        final int[] refreshed = {0};
        // Counts every "event_web_refresh" raised through EventCenter.
        EventCenter.getInstance().addListener("event_web_refresh", data -> refreshed[0]++);
        // A top-level comment on book "1001", with no comment id.
        CommentDialog comment = new CommentDialog(activity, 0, null, "1001");
        write(comment, "A fine storm.");
        // The dialog closes once the post succeeds, which marks the end of the request.
        ApiStub.await(() -> !comment.isShowing());
        assertEquals("A fine storm.", stub.api.comments.get(0).get("content").getAsString());
        assertEquals(1, refreshed[0]);

        // The reply points at the stored id of the first comment and passes a callback that bumps
        // the same counter.
        CommentDialog reply = new CommentDialog(activity, 1, stub.api.comments.get(0).get("commentId").getAsString(), null, () -> refreshed[0]++);
        write(reply, "Agreed.");
        ApiStub.await(() -> !reply.isShowing());
        assertEquals("Agreed.", stub.api.comments.get(1).get("content").getAsString());
        // The reply raises the count, fed by both the event listener and the passed callback, by
        // two, from 1 to 3.
        assertEquals(3, refreshed[0]);
    }

    @Test
    public void commentWithoutABoundPhoneOpensTheSessionDialog() throws Exception {
        // Signed in as reader2, whom the server treats as having no bound phone, as the dialog
        // text below shows.
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader2"));
        write(new CommentDialog(activity, 0, null, "1001"), "Hello");
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof TextDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("bind your phone before you comment",
                ((TextView) dialog.findViewById(com.melrevia.common.R.id.dialog_tv_content)).getText().toString());
        assertTrue(SessionHelper.getCloseUrl().isEmpty());
        // The comment is never posted.
        assertTrue(stub.api.comments.isEmpty());
    }

    @Test
    public void bindPhoneDialogOpensTheBindPage() {
        BindPhoneDialog dialog = new BindPhoneDialog(activity);
        dialog.findViewById(R.id.ok_tv).performClick();
        assertFalse(dialog.isShowing());
        // The host is itself a FYBindPhoneActivity, so the check reads the next started intent
        // rather than the host.
        assertEquals(FYBindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newbieDialogOffersItsFreeDaysAndWeChatSignIn() {
        final boolean[] weChat = {false};
        NewbieLoginDialog dialog = new NewbieLoginDialog(activity);
        // Seven free days and the callback for the sign-in row.
        dialog.setVipInfo(7, () -> weChat[0] = true);
        dialog.show();
        // The label is the day count followed by the fy_free_vip string.
        assertEquals("7" + activity.getString(R.string.fy_free_vip), ((TextView) dialog.findViewById(R.id.tv_give_vip_num)).getText().toString());
        dialog.findViewById(R.id.rl_wechat_login).performClick();
        assertTrue(weChat[0]);
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
