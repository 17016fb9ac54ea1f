/*
 * Drives the feedback page, opened with openPage(6, null), under Robolectric. pickImage replaces
 * the system image picker: it registers a 2048-byte stream for a content Uri, taps the add button,
 * checks that an ACTION_PICK activity was started for result, and returns the Uri as RESULT_OK.
 * The cases check description and contact validation, rejection of a repeated image, the
 * four-image limit, what the stub server receives on submit, and that AvatarInfo can be written
 * with Java serialization.
 */
package com.vivo.sdkplugin.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.vivo.sdkplugin.account.AvatarInfo;
import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import stub.server.VivoRoutes;

public class UserFeedBackPageTest extends UnionTestBase {
    private void pickImage(PageActivity page, String name) {
        Uri uri = Uri.parse("content://media/external/images/" + name);
        // Opening this Uri through the content resolver yields 2048 zero bytes, so image reads do
        // not fail.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[2048]));
        click(page, "vivo_feed_img_add");
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult delivers the pick as a successful activity result, as if the picker had
        // returned this Uri.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void feedbackIsSentWithItsContactsAndScreenshots() throws Exception {
        final PageActivity page = openPage(6, null);
        // The page loads its service text asynchronously, so input waits until that text starts
        // with the expected prefix.
        waitFor(() -> ((TextView) view(page, "vivo_feedback_service_info")).getText().toString().startsWith("客服热线"));

        click(page, "submit");
        assertEquals("请描述您遇到的问题", ShadowToast.getTextOfLatestToast());
        type(page, "feedback_info", "支付后没有到账");
        // "2345" is too short to pass as a contact and is refused. The 11-digit number typed next
        // is accepted.
        type(page, "tel_info", "2345");
        click(page, "submit");
        assertEquals("请填写正确的联系方式", ShadowToast.getTextOfLatestToast());
        type(page, "tel_info", "13812345678");

        pickImage(page, "1");
        // Picking the same name again produces the same Uri, which is refused with a toast, so the
        // count stays at 2 rather than 3.
        pickImage(page, "1");
        assertEquals("这张图片已经添加过了", ShadowToast.getTextOfLatestToast());
        pickImage(page, "2");
        assertEquals("(2/4)", ((TextView) view(page, "vivo_img_count")).getText().toString());
        click(page, "submit");
        waitFor(page::isFinishing);
        Map<String, Object> sent = VivoRoutes.feedbacks.get(0);
        assertEquals("支付后没有到账", sent.get("description"));
        assertEquals("13812345678", sent.get("telNum"));
        // The server receives the number of attached files, 2, along with the description and
        // phone number.
        assertEquals(2, sent.get("files"));
        assertEquals("反馈已提交，感谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostFourScreenshotsAndARemovedOneFreesItsPlace() throws Exception {
        PageActivity page = openPage(6, null);
        for (int i = 1; i <= 4; i++) {
            pickImage(page, "shot" + i);
        }
        // After four distinct images the add button is hidden and the counter reads the maximum.
        assertEquals(View.GONE, view(page, "vivo_feed_img_add").getVisibility());
        assertEquals("(4/4)", ((TextView) view(page, "vivo_img_count")).getText().toString());
        ((android.view.ViewGroup) view(page, "shotcut_zone")).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, view(page, "vivo_feed_img_add").getVisibility());
        assertEquals("(3/4)", ((TextView) view(page, "vivo_img_count")).getText().toString());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void aPickedScreenshotCanBeSerialized() throws Exception {
        AvatarInfo info = new AvatarInfo();
        info.setAvatarUri(Uri.parse("content://media/external/images/1"));
        // writeObject throws if anything in the object's serialized form is not serializable. The
        // case passes only if this call returns normally.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }
}
