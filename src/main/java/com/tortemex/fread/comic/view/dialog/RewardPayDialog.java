/*
 * Lets the user pay a reward for a book from their account balance, or pushes them toward
 * recharging when the balance is too low. The constructor stores the activity, the reward info,
 * the book id and the first-charge flag, and only then shows the dialog, so onCreate and
 * canAffordPay see those values set. submitReward checks the selected option with canAffordPay,
 * which also updates the pay button text and the recharge prompts. Only an affordable option sends
 * a RewardPayRequest. Tapping the first-charge layout may report analytics and then hands off to
 * the pay service if one is available.
 */
package com.tortemex.fread.comic.view.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.request.RewardPayRequest;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.view.other.RewardDialog;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;

import java.util.HashMap;
import java.util.Map;

public class RewardPayDialog extends RewardDialog {

    private String bookId;
    /**
     * Chooses the pay button text, and whether the first-charge layout stays visible when the
     * balance is enough.
     */
    private boolean isFirstCharge;

    public RewardPayDialog(AppCompatActivity activity, RewardInfo rewardInfo, String bookId, boolean
            isFirstCharge) {
        super(activity);
        this.activity = activity;
        this.rewardInfo = rewardInfo;
        this.bookId = bookId;
        this.isFirstCharge = isFirstCharge;
        // Called last because showing the dialog runs onCreate, which needs the fields set above.
        show();
    }


    @Override
    protected void submitReward() {
        // canAffordPay is called here for its view updates as well as for its result.
        if (canAffordPay(rewardPays.get(selectedIndex)))
            new RewardPayRequest(activity, bookId, rewardPays.get(selectedIndex).getRewardId(), new ResultCallback() {
                @Override
                public void onSuccess(Object value) {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_success), false);
                    dismiss();
                }

                @Override
                public void onFailure(String values) {
                    CommonUtils.showToast("" + values, false);
                    dismiss();
                }
            });
        else {
            // Nothing is sent when the balance is too low. The dialog stays open with the recharge
            // tip and layout visible.
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_recharge_first), false);
        }
    }

    @Override
    protected boolean canAffordPay(RewardInfo.FYRewardPay pay) {
        // The button text is set on every check, whether or not the option turns out to be
        // affordable.
        payButton.setText(isFirstCharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity
                .getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
        // An empty account string skips the comparison and falls through to the unaffordable case.
        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            // the amount is compared without its "书币" suffix when present
            String money = priceOf(pay);
            // Both values are parsed as whole numbers, and a non-numeric string throws
            // NumberFormatException, which this method does not catch. Example: an account of "50"
            // and a price of "30" gives 50 >= 30, so the option is affordable, while a price of
            // "60" reaches the recharge branch.
            int left = Integer.parseInt(rewardInfo.getAccount());
            if (left >= Integer.parseInt(money)) {
                firstChargeTip.setVisibility(View.GONE);
                // When the balance is enough, the first-charge layout shows only for a first
                // charge.
                firstChargeLayout.setVisibility(isFirstCharge ? View.VISIBLE : View.GONE);
                return true;
            }
        }
        // When the balance is too low, both the tip and the layout are shown whatever the
        // first-charge flag is.
        firstChargeTip.setVisibility(View.VISIBLE);
        firstChargeLayout.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, RewardPayDialog.class);
                // The analytics event is recorded and reported only on a first charge, and the
                // report map leaves url and chapter empty.
                if (isFirstCharge) {
                    Map<String,String> map=new HashMap<>();
                    map.put("bookid",bookId+"");
                    map.put("url",   "");
                    map.put("chapter", "");
                    map.put("type", "comicDetail");
                    FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_DETAIL_BUY_WELFARE");
                    AnalyticsReporter.reportEventWithMap(this, "IF_COMIC_DETAIL_BUY_WELFARE", map);
                }
                PayService payService = Router
                        .getPayService();
                // Without a pay service, the click does nothing beyond the analytics and the
                // dialog stays open.
                if (payService != null) {
                    payService.setLoadingVisible(activity, true);
                    // The pending mark is set before dismiss, so it is in place by the time the
                    // dialog closes.
                    ChargeReminder.markPending();
                    dismiss();
                }
            }
        });
    }
}
