/*
 * Walks the bind-phone activity through its form with reader2 signed in on a fresh stub server,
 * and collects each BindPhoneEvent posted on EventBus. requestCodeAndSubmit types the number and
 * taps the counter to ask for a code. It then waits until the counter is disabled, types the code
 * the stub server issued for that number and submits. The first number is bound and the activity
 * finishes, while a number held by another account brings a TextDialog and changes nothing.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import com.melrevia.common.view.dialog.TextDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Binding a phone: the SMS code through the auth-code service, then the bind request. */
@RunWith(RobolectricTestRunner.class)
public class FYBindPhoneActivityTest {
    private ApiStub stub;
    private FYBindPhoneActivity activity;
    private final List<BindPhoneEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        // The session is stored before the activity is built, so it is in place from the
        // activity's first lifecycle step.
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader2"));
        activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault is process-wide, so the test instance unregisters to stop receiving
        // later tests' events.
        EventBus.getDefault().unregister(this);
        stub.server.stop();
    }

    @Subscribe
    public void onBound(BindPhoneEvent event) {
        events.add(event);
    }

    private void requestCodeAndSubmit(String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.bind_phone_number_et)).setText(phone);
        TextView counter = activity.findViewById(R.id.bind_phone_counter_button);
        counter.performClick();
        // A disabled counter marks the code request as answered and the countdown as started.
        ApiStub.await(() -> !counter.isEnabled());
        // The counter's first text is the retry string followed by "(60)".
        assertEquals(activity.getString(R.string.fy_set_agin) + "(60)", counter.getText().toString());
        ((EditText) activity.findViewById(R.id.bind_phone_auth_code_et)).setText(stub.api.authCode(phone));
        activity.findViewById(R.id.bind_phone_submit_btn).performClick();
    }

    @Test
    public void bindsTheNumberWithTheCodeSentToIt() throws Exception {
        requestCodeAndSubmit("13900000009");
        ApiStub.await(() -> activity.isFinishing());
        assertEquals("13900000009", stub.api.user("reader2").get("phoneNum").getAsString());
        // The number is stored masked: the first three and last three of the eleven digits, with
        // five asterisks between.
        assertEquals("139*****009", new UserInfoStore().getPrefString("phoneNumfy"));
        assertEquals(1, events.size());
    }

    @Test
    public void aNumberOfAnotherAccountAsksBeforeRebinding() throws Exception {
        requestCodeAndSubmit("13800000001");
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof TextDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.melrevia.common.R.id.dialog_tv_title)).getText().toString()
                .contains(activity.getString(R.string.fy_bindings_failure)));
        // reader1 still holds the number; nothing is rebound without an answer to the dialog.
        assertEquals("13800000001", stub.api.user("reader1").get("phoneNum").getAsString());
        assertTrue(events.isEmpty());
    }
}
