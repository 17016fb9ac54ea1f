/*
 * Robolectric checks of the user-center pages reached from settings, run through SignedInTest,
 * whose stub field holds the fake backend. Each case builds an activity with setup(), drives its
 * views with UserStub.click and the local type helper, and reads validation messages from
 * ApiStub.lastToast. It then waits with ApiStub.await until the page has loaded or finished before
 * reading what was stored. Submits are checked in the stub's record for user "reader1" and in
 * stub.user.feedback.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.view.loginRegister.ChangePswActivity;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pages that settings and the Me tab lead to: account, password, reading preference, FAQ, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest extends SignedInTest {

    /**
     * Replaces the whole text of the EditText with the given id. The cast throws
     * ClassCastException if the id belongs to another kind of view.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void accountPageChangesThePasswordAndBindsAPhone() throws Exception {
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        // The bind-phone label starts with the exact text asserted here, and its button is
        // expected to lead to FYBindPhoneActivity.
        assertEquals("未绑定", ((TextView) account.findViewById(R.id.account_manage_bind_phone_tv)).getText().toString());
        UserStub.click(account, R.id.account_manage_bind_phone_btn);
        UserStub.next(account, FYBindPhoneActivity.class);

        UserStub.click(account, R.id.account_manage_changepsd_btn);
        ChangePswActivity password = UserStub.next(account, ChangePswActivity.class);
        type(password, R.id.change_psw_old_et, "secret1");
        type(password, R.id.change_psw_new_et, "newer1");
        // The confirmation "newer2" differs from the new password "newer1", so this submit must be
        // refused with a toast, and the page stays open.
        type(password, R.id.change_psw_confirm_et, "newer2");
        UserStub.click(password, R.id.change_psw_submit_btn);
        assertEquals("两次输入的新密码不一致", ApiStub.lastToast());
        // Once the confirmation matches, the submit goes through. The page finishing is the signal
        // that the stub user's password is now "newer1".
        type(password, R.id.change_psw_confirm_et, "newer1");
        UserStub.click(password, R.id.change_psw_submit_btn);
        ApiStub.await(password::isFinishing);
        assertEquals("newer1", stub.api.user("reader1").get("password").getAsString());
    }

    @Test
    public void readingPreferenceIsSwitchedToGirls() throws Exception {
        FYPreferenceActivity preference = Robolectric.buildActivity(FYPreferenceActivity.class).setup().get();
        // The page selects guide_man only after its initial load, so the click must wait for that.
        // Otherwise a late load could reselect it.
        ApiStub.await(() -> preference.findViewById(R.id.guide_man).isSelected());
        UserStub.click(preference, R.id.guide_girl);
        // The selection change is checked right after the click with no wait, so switching sides
        // happens on the spot.
        assertFalse(preference.findViewById(R.id.guide_man).isSelected());
        UserStub.click(preference, R.id.submit_tv);
        ApiStub.await(preference::isFinishing);
        // After submitting, the stub user's preferenceId becomes "2", and the stored lastSignKey
        // must not equal today's date.
        assertEquals("2", stub.api.user("reader1").get("preferenceId").getAsString());
        assertFalse(CommonUtils.getToday().equals(PreferenceUtils.getString("lastSignKey")));
    }

    @Test
    public void aQuestionOpensItsAnswerBelowItAndClosesIt() throws Exception {
        CommonQuestionActivity questions = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) questions.findViewById(R.id.recycler_view);
        // Three rows means every question is collapsed, and the adapter must exist before it can
        // be counted.
        ApiStub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The list is measured at an exact 1080 px width and an unbounded height, then laid out.
        // This gives every row a view holder; findViewHolderForAdapterPosition returns null for
        // rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Clicking the question at position 1 inserts its answer as a new row at position 2,
        // taking the count from 3 to 4.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Laying out again gives the newly inserted answer row a holder so its text can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("购买章节时书券自动抵扣书币。",
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.question_content_tv)).getText().toString());
        // A second click on the same question removes the answer row, so the count goes back to 3.
        // No layout is needed because only the count is read.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void feedbackNeedsTextAndAPhoneNumberAndIsSent() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A send with empty content must be refused before the phone number is looked at.
        UserStub.click(feedback, R.id.activity_feedback_layout_send_tv);
        assertEquals("请输入您的意见", ApiStub.lastToast());
        type(feedback, R.id.activity_feedback_layout_content_et, "字太小了");
        // "1380000" has only seven digits and is refused. The eleven-digit "13800000001" that
        // follows is accepted.
        type(feedback, R.id.activity_feedback_layout_phoneNum_et, "1380000");
        UserStub.click(feedback, R.id.activity_feedback_layout_send_tv);
        assertEquals("请输入正确手机号", ApiStub.lastToast());
        type(feedback, R.id.activity_feedback_layout_phoneNum_et, "13800000001");
        UserStub.click(feedback, R.id.activity_feedback_layout_send_tv);
        ApiStub.await(feedback::isFinishing);
        // The first stored feedback entry joins username, contact and content with spaces. The
        // username "reader1" comes from the signed-in account, not from the form.
        assertEquals("reader1 13800000001 字太小了", stub.user.feedback.get(0).get("username").getAsString() + " "
                + stub.user.feedback.get(0).get("contact").getAsString() + " " + stub.user.feedback.get(0).get("content").getAsString());
        // The success toast is only checked with contains, so extra text around it still passes.
        assertTrue(ApiStub.lastToast().contains("提交成功"));
    }
}
