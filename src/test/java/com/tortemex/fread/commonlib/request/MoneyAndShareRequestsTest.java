/*
 * Sends interaction and payment requests against an ApiStub server for a signed-in reader1 and
 * checks both the answers and what the stub kept: the first-recharge flag, reward info and the
 * reward dialog's charge, Alipay and WeChat orders, and share dialogs. Every request reports into
 * one callback whose single answer slot awaitAnswer drains, so requests are made and awaited one
 * at a time. Paid rewards are detected through the VoteSuccessEvent received on EventBus, and
 * sharing needs a WeChat package faked into the package manager first.
 */
package com.tortemex.fread.commonlib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.external.WeChatShare;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.NewShareInfo;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareInfo;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.request.interaction.FirstRechargeRequest;
import com.tortemex.fread.commonlib.request.interaction.RewardInfoRequest;
import com.tortemex.fread.commonlib.request.interaction.ShareInfoRequest;
import com.tortemex.fread.commonlib.request.pay.AliPayInfoRequest;
import com.tortemex.fread.commonlib.request.pay.CancelAliPayRequest;
import com.tortemex.fread.commonlib.view.other.FYBindPhoneActivity;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.commonlib.view.other.ShareDialog;
import com.tortemex.fread.commonlib.view.other.BookShareDialog;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First recharge, rewards, Alipay orders and sharing: the billing stays unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAndShareRequestsTest {
    private ApiStub stub;
    private FYBindPhoneActivity activity;
    /**
     * Holds the latest callback answer; filled by callback and emptied by awaitAnswer.
     */
    private final Object[] answer = new Object[1];
    private VoteSuccessEvent voted;
    /**
     * A failure is stored as a string starting with failed:, so a caller that casts the answer to
     * its expected model fails with ClassCastException instead of going on.
     */
    private final ResultCallback callback = new ResultCallback() {
        @Override public void onResult(Object result) { answer[0] = result; }
        @Override public void onResult(String message) { answer[0] = "failed: " + message; }
    };

    @Before
    public void setUp() throws Exception {
        stub = new ApiStub();
        activity = Robolectric.buildActivity(FYBindPhoneActivity.class).setup().get();
        PreferenceUtils.putString("sessionKey", stub.api.signIn("reader1"));
        // Registered so onVote receives VoteSuccessEvent; tearDown unregisters it before the
        // server stops.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        stub.server.stop();
    }

    @Subscribe
    public void onVote(VoteSuccessEvent event) {
        voted = event;
    }

    /**
     * Waits for an answer, then empties the slot so the next request's wait cannot end on this
     * one.
     */
    private Object awaitAnswer() throws Exception {
        ApiStub.await(() -> answer[0] != null);
        Object result = answer[0];
        answer[0] = null;
        return result;
    }

    @Test
    public void firstRechargeFlagDropsOncePaid() throws Exception {
        // Building the request is enough to send it; before any balance reader1 is on a first
        // recharge, and after 100 is given the flag is false.
        new FirstRechargeRequest(activity, callback);
        assertTrue(((IsFirstRechargeBean) awaitAnswer()).getIsFirstRecharge());
        stub.api.giveBalance("reader1", 100);
        new FirstRechargeRequest(activity, callback);
        assertFalse(((IsFirstRechargeBean) awaitAnswer()).getIsFirstRecharge());
    }

    private RewardDialog openRewardDialog() throws Exception {
        new RewardInfoRequest(activity, "1001", callback);
        // The dialog is built directly from the fetched RewardInfo for book 1001 rather than
        // opened by a request.
        RewardDialog dialog = new RewardDialog(activity, (RewardInfo) awaitAnswer(), "1001", false, 1, true);
        return dialog;
    }

    @Test
    public void rewardWithoutBalanceAsksForARecharge() throws Exception {
        RewardDialog dialog = openRewardDialog();
        // With no balance the dialog shows 0 and reward_tv3 is visible.
        assertEquals("0", ((android.widget.TextView) dialog.findViewById(R.id.reward_pay_account)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reward_tv3).getVisibility());
        dialog.findViewById(R.id.custom_submit_tv_btn).performClick();
        assertEquals(activity.getString(R.string.fy_recharge_first), ApiStub.lastToast());
        // Only the reward-info request reached the server, so the submit sent nothing.
        assertEquals(1, stub.server.received.size());
    }

    @Test
    public void paidRewardIsTakenFromTheBalanceAndRanksTheGiver() throws Exception {
        stub.api.giveBalance("reader1", 500);
        RewardDialog dialog = openRewardDialog();
        // Choosing reward_pay_2 from a balance of 500 leaves 300, so 200 is charged, and the first
        // giver in the fresh reward info shows 200.
        dialog.findViewById(R.id.reward_pay_2).performClick();
        dialog.findViewById(R.id.custom_submit_tv_btn).performClick();
        // The vote event marks the end of the charge; the dialog must already be closed by then.
        ApiStub.await(() -> voted != null);
        assertFalse(dialog.isShowing());
        assertEquals(300, stub.api.balance("reader1"));
        new RewardInfoRequest(activity, "1001", callback);
        assertEquals("200", ((RewardInfo) awaitAnswer()).getUserInfos().get(0).getRewardMoney());
    }

    @Test
    public void anEmptyPaySlotKeepsTheChosenAmount() throws Exception {
        stub.api.giveBalance("reader1", 500);
        new RewardInfoRequest(activity, "1001", callback);
        RewardInfo info = (RewardInfo) awaitAnswer();
        // Only the first two pay options are kept, so reward_pay_6 has no option behind it.
        info.setRewardPays(info.getRewardPays().subList(0, 2));
        RewardDialog dialog = new RewardDialog(activity, info, "1001", false, 1, true);
        dialog.findViewById(R.id.reward_pay_6).performClick();
        dialog.findViewById(R.id.custom_submit_tv_btn).performClick();
        ApiStub.await(() -> voted != null);
        // 500 less 400 is 100: clicking the empty slot left the amount already chosen, and that
        // amount is what was charged.
        assertEquals(400, stub.api.balance("reader1"));
    }

    @Test
    public void alipayOrderStaysUnpaidAndIsCancelled() throws Exception {
        new AliPayInfoRequest(activity, "1", "6", callback);
        PayInfoData.PayInfoNew order = (PayInfoData.PayInfoNew) awaitAnswer();
        // kept is the stub's own record of the order, found by its out_trade_no; it is read again
        // on each check, so the wait ends when its status becomes cancelled.
        JsonObject kept = stub.api.orders.get(order.getOut_trade_no());
        assertEquals("unpaid", kept.get("status").getAsString());
        new CancelAliPayRequest(order.getOut_trade_no());
        ApiStub.await(() -> "cancelled".equals(kept.get("status").getAsString()));
    }

    @Test
    public void weChatPayAsksForAnOrderOfThePrice() throws Exception {
        WeChatShare.payWithWeChat(activity, "6");
        ApiStub.await(() -> !stub.api.orders.isEmpty());
        // payWithWeChat with price 6 must leave an unpaid order of that price in the stub.
        JsonObject order = stub.api.orders.values().iterator().next();
        assertEquals("6", order.get("price").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
    }

    /**
     * Marks com.tencent.mm as installed, with an activity answering ACTION_SEND of text/plain in
     * the default category, so share intents aimed at it can resolve.
     */
    private void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.Share"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.mm", "com.tencent.mm.Share"), filter);
    }

    @Test
    public void shareDialogSendsOnlyALinkToWeChat() throws Exception {
        installWeChat();
        NewShareInfo info = new NewShareInfo();
        info.setTitle("Moon Rabbit");
        info.setContent("A rabbit on the moon");
        new ShareDialog(activity, info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a link url the share button does nothing and the dialog stays open.
        dialog.findViewById(R.id.fy_share_circle_tv).performClick();
        assertTrue(dialog.isShowing());

        // The link is set on the info object after the dialog was built, and the next click closes
        // the dialog and starts an activity in com.tencent.mm.
        info.setLinkUrl("https://reader.example/share/2001");
        dialog.findViewById(R.id.fy_share_circle_tv).performClick();
        assertFalse(dialog.isShowing());
        // peek does not consume the intent, so getNextStartedActivity below still finds it.
        ApiStub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void sharedBookIsReportedBack() throws Exception {
        installWeChat();

        // Share info for book 2001 comes from the stub, titled Moon Rabbit.
        new ShareInfoRequest(activity, "2001", callback);
        ShareInfo info = (ShareInfo) awaitAnswer();
        assertEquals("Moon Rabbit", info.getTitle());
        new BookShareDialog(activity, info);
        ShadowDialog.getLatestDialog().findViewById(R.id.fy_share_group_tv).performClick();
        // The group share reports back to the server with the info's link url and hands the link
        // to WeChat.
        ApiStub.await(() -> !stub.api.shares.isEmpty());
        assertEquals(info.getLinkurl(), stub.api.shares.get(0).get("shareUrl").getAsString());
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
