/*
 * Covers profile editing in UserCenterActivity and the nickname rules of ChangeNameActivity. The
 * rename round trip is wired by hand: the test peeks the started intent, drives
 * ChangeNameActivity, and feeds its result back to the profile, because Robolectric does not
 * deliver activity results on its own. The avatar step writes a file at the activity's private
 * upload path, and the submit sends all three changes to the stub API, where they are read back.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Editing the profile: nickname, sex and a new avatar, saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends SignedInTest {

    @Test
    public void savesTheNewNicknameSexAndAvatar() throws Exception {
        final UserCenterActivity profile = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The sex button gets its listener only after the profile has loaded, so this wait marks
        // the page as ready.
        ApiStub.await(() -> profile.findViewById(R.id.usercenter_sex_btn).hasOnClickListeners());

        UserStub.click(profile, R.id.usercenter_nick_btn);
        // The intent is peeked before next() consumes it, because receiveResult needs that same
        // intent to route the result back.
        Intent asked = shadowOf(profile).peekNextStartedActivity();
        ChangeNameActivity rename = UserStub.next(profile, ChangeNameActivity.class);
        ((EditText) rename.findViewById(R.id.nick_et)).setText("新读者");
        UserStub.click(rename, R.id.rl_save);
        // Passes the rename's result code and intent to the profile, as the system would after the
        // child activity finishes.
        shadowOf(profile).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        UserStub.click(profile, R.id.usercenter_sex_btn);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.options1)).setValue(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("女", ((TextView) profile.findViewById(R.id.usercenter_sex_right_tv)).getText().toString());

        // A crop that finished leaves the new avatar at the activity's upload path.
        Field path = UserCenterActivity.class.getDeclaredField("headImagePath");
        path.setAccessible(true);
        File avatar = new File((String) path.get(profile));
        avatar.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        UserStub.click(profile, R.id.custom_submit_tv_btn);
        // The submit finishes the activity only after the save, so isFinishing marks that the
        // server has the changes.
        ApiStub.await(profile::isFinishing);
        assertEquals("新读者", stub.api.user("reader1").get("nickname").getAsString());
        assertEquals("1", stub.api.user("reader1").get("sex").getAsString());
        assertTrue(stub.api.user("reader1").get("avatarUrl").getAsString().endsWith("/avatars/reader1"));
    }

    @Test
    public void aNicknameMustBe2To12LettersNotStartingWithADigit() {
        ChangeNameActivity rename = Robolectric.buildActivity(ChangeNameActivity.class,
                new Intent().putExtra("old_name", "Reader One")).setup().get();
        EditText name = (EditText) rename.findViewById(R.id.nick_et);
        // The first two cases fall one short of and one past the range: one character, and
        // thirteen (ten plus three).
        String[][] wrongs = {{"读", "昵称为2到12个字"}, {"一二三四五六七八九十一二三", "昵称为2到12个字"},
                {"9lives", "昵称只能含汉字、字母、数字和下划线，且不能以数字开头"}, {"名 字", "昵称只能含汉字、字母、数字和下划线，且不能以数字开头"}};
        for (String[] wrong : wrongs) {
            name.setText(wrong[0]);
            UserStub.click(rename, R.id.rl_save);
            assertEquals(wrong[1], ApiStub.lastToast());
            // RESULT_CANCELED is the default when setResult was never called, so each rejected
            // name must leave no result behind.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(rename).getResultCode());
        }
        // The outer spaces are trimmed away, leaving reader_2, which passes and comes back as
        // new_name.
        name.setText(" reader_2 ");
        UserStub.click(rename, R.id.rl_save);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("reader_2", shadowOf(rename).getResultIntent().getStringExtra("new_name"));
    }
}
