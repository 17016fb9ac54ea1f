/*
 * Exercises SignActivity's weekly sign-in for a signed-in user whose stubbed clock is fixed on a
 * Wednesday. The label of the submit button tells which action the page offers: the draw while
 * today is unsigned, and the make-up once only earlier days are open. The outcomes are checked
 * against the stub's set of signed days, the user's scrolls field and the stub balance.
 */
package com.tortemex.fread.usercenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.SignedInTest;
import com.tortemex.fread.usercenter.UserStub;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The week's sign-in: today's draw, and a missed day made up for coins. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends SignedInTest {
    /**
     * A Wednesday leaves Monday and Tuesday of the same week as past days that can be missed.
     */
    private static final LocalDate WEDNESDAY = LocalDate.of(2024, 5, 8);

    @Before
    public void setUp() throws Exception {
        // This is set before any test builds the activity, so the week is laid out around this
        // day.
        stub.user.today = WEDNESDAY;
    }

    private static String button(SignActivity sign) {
        return ((TextView) sign.findViewById(R.id.custom_submit_tv_btn)).getText().toString();
    }

    @Test
    public void todaysDrawSignsTheDayAndPaysTheCardsPrize() throws Exception {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The week loads after setup, so the test waits for the draw label instead of reading it
        // at once.
        ApiStub.await(() -> "签到抽奖".equals(button(sign)));
        UserStub.click(sign, R.id.custom_submit_tv_btn);
        Dialog draw = ShadowDialog.getLatestDialog();
        assertTrue(draw instanceof SignDrawDialog);
        draw.findViewById(R.id.draw_fl3).performClick();
        ApiStub.await(() -> "奖励已存入账户".equals(ApiStub.lastToast()));

        assertTrue(stub.user.signedDays("reader1").contains(WEDNESDAY));
        String prize = ((TextView) draw.findViewById(R.id.draw_tv3)).getText().toString();
        // The card's label is the number followed by 书券; for a label of 12书券 the replace leaves
        // "12", which must equal the scrolls now on the account.
        assertEquals(Integer.parseInt(prize.replace("书券", "")), stub.api.user("reader1").get("scrolls").getAsInt());

        // Closing the draw reloads the week: Monday and Tuesday are left to make up.
        draw.findViewById(R.id.exit_btn).performClick();
        ApiStub.await(() -> "补签".equals(button(sign)));
    }

    @Test
    public void aMissedDayIsMadeUpOnlyWithEnoughCoins() throws Exception {
        // With today already signed, the only action left is making up a missed day.
        stub.user.signedDays("reader1").add(WEDNESDAY);
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = controller.get();
        ApiStub.await(() -> "补签".equals(button(sign)));
        UserStub.click(sign, R.id.custom_submit_tv_btn);
        // With a zero balance, the make-up opens RechargeActivity instead of signing.
        UserStub.next(sign, RechargeActivity.class);

        stub.api.giveBalance("reader1", 100);
        // Pausing and resuming makes the activity reload the user info, which now carries the new
        // balance of 100.
        controller.pause().resume();
        ApiStub.await(() -> "100".equals(new com.tortemex.fread.commonlib.external.UserInfoStore().getUserInfo().getBalance()));
        UserStub.click(sign, R.id.custom_submit_tv_btn);
        ApiStub.await(() -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        assertEquals("+5书券", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sign_success_tv)).getText().toString());
        // 100 − 90 = 10 coins are charged for the one day made up.
        assertEquals(90, stub.api.balance("reader1"));
        // The day made up is Monday, two days back, rather than Tuesday.
        assertTrue(stub.user.signedDays("reader1").contains(WEDNESDAY.minusDays(2)));
    }
}
