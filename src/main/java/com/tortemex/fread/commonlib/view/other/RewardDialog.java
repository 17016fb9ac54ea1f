/*
 * Builds a reward sheet for a book: up to three top rewarders, the account balance, six selectable
 * amount slots and a submit button. The full constructor stores its inputs and calls show(), which
 * runs onCreate. There, initViews fills parallel view lists by slot index, bindRewardData fills
 * them from RewardInfo and selects slot 0, and initDialog runs last. Selecting a slot runs
 * canAffordPay, which toggles the recharge tip and first-charge area. Submitting sends a
 * RewardRequest only when the balance covers the price, and the first-charge area starts
 * recharging through the router's pay service.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.Base64Utils;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.ScreenUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.request.interaction.RewardRequest;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class RewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set from rewardInfo in bindRewardData. Entry i belongs to pay slot i, and selectedIndex
     * indexes into this list.
     */
    protected List<RewardInfo.FYRewardPay> rewardPays;
    protected TextView firstChargeTip;
    protected TextView payButton;
    /**
     * 布局
     */
    private TextView titleText;
    private RelativeLayout rewardLayout1;
    private RelativeLayout rewardLayout2;
    private RelativeLayout rewardLayout3;
    private RelativeLayout head1Layout;
    private RelativeLayout head2Layout;
    private RelativeLayout head3Layout;
    private CircleImageView cover1;
    private CircleImageView cover2;
    private CircleImageView cover3;
    private ImageView vipBadge1;
    private ImageView vipBadge2;
    private ImageView vipBadge3;
    private TextView contentText1;
    private TextView contentText2;
    private TextView contentText3;
    private TextView goldText1;
    private TextView goldText2;
    private TextView goldText3;
    private TextView accountText;
    private LinearLayout payLayout1;
    private LinearLayout payLayout2;
    private LinearLayout payLayout3;
    private LinearLayout payLayout4;
    private LinearLayout payLayout5;
    private LinearLayout payLayout6;
    private TextView payText1;
    private TextView payText2;
    private TextView payText3;
    private TextView payText4;
    private TextView payText5;
    private TextView payText6;
    /**
     * Created lazily in initViews and null until then; bindRewardData dismisses the dialog when it
     * is still null.
     */
    private List<View> payViews;
    /**
     * These parallel lists are filled in initViews, three entries for the ranked users and six for
     * the pay slots. Index i in each list belongs to the same row or slot, and bindRewardData
     * relies on that alignment.
     */
    private List<View> rewardListViews = new ArrayList<View>();
    private List<RelativeLayout> headLayouts = new ArrayList<>();
    private List<ImageView> vipBadges = new ArrayList<>();
    private List<CircleImageView> coverViews = new ArrayList<CircleImageView>();
    private List<TextView> contentTexts = new ArrayList<TextView>();
    private List<TextView> goldTexts = new ArrayList<TextView>();
    private List<TextView> payTexts = new ArrayList<TextView>();
    protected AppCompatActivity activity;
    protected RewardInfo rewardInfo;
    /**
     * Starts at 0 and becomes -1 only when there are no reward amounts; onClick checks for -1
     * before submitting.
     */
    protected int selectedIndex = 0;
    private String bookId;
    private boolean voteFlag;
    private boolean firstCharge;
    /**
     * A value of 1 picks the reader-page analytics event for the first-charge tap; any other value
     * picks the book-detail event.
     */
    private int source;
    protected LinearLayout firstChargeLayout;

    /**
     * Leaves activity, rewardInfo and the flags unset, and does not call show().
     */
    public RewardDialog(AppCompatActivity context) {
        super(context);
    }

    public RewardDialog(AppCompatActivity context, RewardInfo rewardInfo, String bookId, boolean firstCharge, int source, boolean isMVote) {
        super(context);
        this.activity = context;
        this.rewardInfo = rewardInfo;
        this.bookId = bookId;
        this.voteFlag = isMVote;
        this.firstCharge = firstCharge;
        this.source=source;
        // show() runs onCreate on first display, and onCreate reads rewardInfo, firstCharge and
        // activity, so every field must be assigned before this call.
        show();
    }

    /**
     * Index i is checked against rewardPays, not only the six pay views. When fewer than six
     * amounts come back, tapping an empty slot is ignored; with no amounts at all nothing is
     * selected.
     */
    private void selectPayOption(int i) {
        if (rewardPays == null || i >= rewardPays.size()) {
            if (rewardPays == null || rewardPays.isEmpty()) {
                selectedIndex = -1;
            }
            return;
        }
        selectedIndex = i;
        //是否可以直接支付
        canAffordPay(rewardPays.get(selectedIndex));
        // Paints slot i red with the pressed background and resets every other slot, so exactly
        // one slot looks selected.
        for (int j = 0; j < payViews.size(); j++) {
            if (i == j) {
                payTexts.get(j).setTextColor(Color.parseColor("#f64344"));
                payViews.get(j).setBackgroundResource(R.drawable.fy_rewardpay_pressed_select);
            } else {
                payTexts.get(j).setTextColor(Color.parseColor("#444444"));
                payViews.get(j).setBackgroundResource(R.drawable.fy_rewardpay_default_select);
            }
        }
    }

    /**
     * Monthly users get a 25dp avatar with the VIP badge shown; other users get a 30dp avatar with
     * the badge hidden. The placeholder passed to setImageUrl depends on sex: 0 picks the male
     * default and any other value the female one, in VIP or plain style.
     */
    private void bindUserInfo(RewardInfo.FYUserInfo info, CircleImageView img, String avatar, RelativeLayout layout, ImageView imgVip) {
        if (info == null) {
            return;
        }
        imgVip.setVisibility(info.getIsMonthly() ? View.VISIBLE : View.GONE);
        // New params replace those from the layout XML, so only the size and the centring rule
        // below apply.
        RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(img.getContext(), info.getIsMonthly() ? 25 : 30), ScreenUtils.dipToPx(img.getContext(), info
                .getIsMonthly() ? 25 : 30));
        imageViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(imageViewLayout);
        imgVip.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);
        img.setImageUrl(avatar, info.getIsMonthly() ? (info.getSex() == 0 ? R.mipmap.ic_headers_default_vip_man : R.mipmap.ic_headers_default_vip_woman)
                : (info.getSex() == 0 ? R.mipmap.ic_headers_default_man : R.mipmap.ic_headers_default_woman));
    }

    /**
     * Returns the server URL when it is non-empty. Otherwise it returns the stored value, decoded
     * from Base64 as UTF-8. With neither available the result is the empty string.
     */
    private String getRechargeUrl() {
        /**
         * 优先使用接口下发的支付url
         */
        String url = rewardInfo.getRechargeUrl();
        if (TextUtils.isEmpty(url)) {
            SharedPreferences sp = FrameworkApp.application.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            url = sp.getString("rechargeUrlfy", "");
            // 从本地读出来的充值链接地址是encode了的，所以要解码
            if (!TextUtils.isEmpty(url)) {
                try {
                    // If UnsupportedEncodingException is thrown, url keeps its still-encoded
                    // value.
                    url = new String(Base64Utils.decode(url), "utf-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return url;
    }

    private void bindRewardData() {
        // Runs inside onCreate; without data or bound views there is nothing to fill, so the
        // dialog closes at once.
        if (rewardInfo == null || payViews == null) {
            dismiss();
            return;
        }
        // 打赏榜单列表
        List<RewardInfo.FYUserInfo> rewardUserList = rewardInfo.getUserInfos();
        // An empty or null ranking hides the title and all three rows.
        if (null == rewardUserList || rewardUserList.size() == 0) {
            titleText.setVisibility(View.GONE);
            for (int i = 0; i < rewardListViews.size(); i++) {
                rewardListViews.get(i).setVisibility(View.GONE);
            }
        } else {
            titleText.setVisibility(View.VISIBLE);
            for (int i = 0; i < rewardUserList.size(); i++) {
                // Stops after three users or at the first null entry. Rows past the list length
                // keep the visibility they had in the layout.
                if (i > 2 || null == rewardUserList.get(i)) {
                    break;
                }
                // The display name falls back from nickname to username, then to an empty string.
                String name = TextUtils.isEmpty(rewardUserList.get(i).getNickname()) ? (TextUtils.isEmpty(rewardUserList.get(i).getUsername()) ? "" : rewardUserList.get(i).getUsername())
                        : rewardUserList.get(i).getNickname();
                if (null != rewardListViews && rewardListViews.size() > 0 && rewardListViews.get(i) != null) {
                    rewardListViews.get(i).setVisibility(View.VISIBLE);
                }
                if (null != contentTexts && contentTexts.size() > 0 && contentTexts.get(i) != null) {
                    contentTexts.get(i).setText(name);
                }
                if (null != goldTexts && goldTexts.size() > 0 && goldTexts.get(i) != null) {
                    // Shows the reward money followed by the coin-unit string resource.
                    goldTexts.get(i).setText(rewardUserList.get(i).getRewardMoney() + FrameworkApp.application.getString(R.string.fy_book_coin));
                }
                bindUserInfo(rewardUserList.get(i), coverViews.get(i), rewardUserList.get(i).getAvatarUrl(), headLayouts.get(i), vipBadges.get(i));
            }
        }

        // 账户金额
        accountText.setText("" + rewardInfo.getAccount());
        // 打赏面额列表
        rewardPays = rewardInfo.getRewardPays();
        if (null != rewardPays && rewardPays.size() != 0) {
            for (int i = 0; i < rewardPays.size(); i++) {
                // Amounts past the sixth slot get no button, but they stay in rewardPays.
                if (i >= payTexts.size()) {
                    break;
                }
                String rewardMoney = rewardPays.get(i).getRewardMoney();
                // Same stripping as priceOf: "100书币" becomes "100", and text without the suffix is
                // shown unchanged.
                if (rewardMoney.contains("书币")) {
                    rewardMoney = rewardMoney.substring(0, rewardMoney.indexOf("书币"));
                }
                payTexts.get(i).setText(rewardMoney);
            }
        }
        // 初始化选中第一个
        selectPayOption(0);
    }

    /**
     * Called from onClick only when selectedIndex is not -1. Affordability is checked again for
     * the selected amount; if it fails, a recharge-first toast appears and no request is sent.
     */
    protected void submitReward() {
        if (canAffordPay(rewardPays.get(selectedIndex))) {
            // Both outcomes close the dialog. Success shows a toast and posts a VoteSuccessEvent
            // carrying voteFlag; failure shows the error text as a toast.
            new RewardRequest(activity, bookId, rewardPays.get(selectedIndex).getRewardId(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_reward_success), false);
                    EventBus.getDefault().post(new VoteSuccessEvent(voteFlag));
                    dismiss();
                }

                @Override
                public void onResult(String error) {
                    CommonUtils.showToast(error + "", false);
                    dismiss();
                }
            });
        } else {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_recharge_first), false);
        }
    }

    /** The reward money without its "书币" suffix when present, so "100书币" gives "100". */
    protected static String priceOf(RewardInfo.FYRewardPay pay) {
        String price = pay.getRewardMoney();
        // indexOf keeps only the text before the first "书币", so "5书币x" gives "5".
        return price.contains("书币") ? price.substring(0, price.indexOf("书币")) : price;
    }

    /**
     * Compares the integer balance with the price and toggles the recharge tip and first-charge
     * area. The price is the reward money up to its "书币" suffix when present, so "100书币" gives
     * 100. Both the balance and the price must parse as integers, or parseInt throws. An empty
     * balance counts as unaffordable.
     */
    protected boolean canAffordPay(RewardInfo.FYRewardPay pay) {
        // The label depends only on firstCharge, not on affordability, and is set again on every
        // call.
        this.payButton.setText(firstCharge ? this.activity.getString(R.string.fy_first_charge_gift) : this.activity.getString(R.string.fy_immediate_recharge));
        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            String price = priceOf(pay);
            // Example: a balance of "80" and an amount of "100书币" compare 80 >= 100, which is
            // false, so the tip and first-charge area are shown and false is returned.
            if (Integer.parseInt(rewardInfo.getAccount()) >= Integer.parseInt(price)) {
                firstChargeTip.setVisibility(View.GONE);
                // When the amount is affordable, the first-charge area stays visible only for
                // first-charge users.
                firstChargeLayout.setVisibility(firstCharge ? View.VISIBLE : View.GONE);
                return true;
            } else {
                firstChargeTip.setVisibility(View.VISIBLE);
                firstChargeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            firstChargeTip.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Must run after setContentView. It adds the views in slot order, so list index i matches the
     * index onClick passes for reward_pay_(i+1).
     */
    public void initViews() {
        // 标题
        titleText = (TextView) findViewById(R.id.reward_top_title);
        // 打赏榜单条目
        rewardLayout1 = (RelativeLayout) findViewById(R.id.reward_list1);
        rewardLayout2 = (RelativeLayout) findViewById(R.id.reward_list2);
        rewardLayout3 = (RelativeLayout) findViewById(R.id.reward_list3);
        rewardListViews.add(rewardLayout1);
        rewardListViews.add(rewardLayout2);
        rewardListViews.add(rewardLayout3);
        // 打赏用户头像等
        head1Layout = (RelativeLayout) findViewById(R.id.rl_head1);
        cover1 = (CircleImageView) findViewById(R.id.reward_cover_iv1);
        // This default image stays until bindUserInfo sets the user's avatar for a ranked row.
        cover1.setImageResource(R.mipmap.reward_user_default);
        vipBadge1 = (ImageView) findViewById(R.id.iv_vip_head_bg1);
        head2Layout = (RelativeLayout) findViewById(R.id.rl_head2);
        cover2 = (CircleImageView) findViewById(R.id.reward_cover_iv2);
        cover2.setImageResource(R.mipmap.reward_user_default);
        vipBadge2 = (ImageView) findViewById(R.id.iv_vip_head_bg2);
        head3Layout = (RelativeLayout) findViewById(R.id.rl_head3);
        cover3 = (CircleImageView) findViewById(R.id.reward_cover_iv3);
        cover3.setImageResource(R.mipmap.reward_user_default);
        vipBadge3 = (ImageView) findViewById(R.id.iv_vip_head_bg3);
        headLayouts.add(head1Layout);
        headLayouts.add(head2Layout);
        headLayouts.add(head3Layout);
        vipBadges.add(vipBadge1);
        vipBadges.add(vipBadge2);
        vipBadges.add(vipBadge3);
        coverViews.add(cover1);
        coverViews.add(cover2);
        coverViews.add(cover3);
        // 用户昵称
        contentText1 = (TextView) findViewById(R.id.reward_content_tv1);
        contentText2 = (TextView) findViewById(R.id.reward_content_tv2);
        contentText3 = (TextView) findViewById(R.id.reward_content_tv3);
        contentTexts.add(contentText1);
        contentTexts.add(contentText2);
        contentTexts.add(contentText3);
        // 打赏金额
        goldText1 = (TextView) findViewById(R.id.reward_gold_tv1);
        goldText2 = (TextView) findViewById(R.id.reward_gold_tv2);
        goldText3 = (TextView) findViewById(R.id.reward_gold_tv3);
        goldTexts.add(goldText1);
        goldTexts.add(goldText2);
        goldTexts.add(goldText3);
        // 账户金额
        accountText = (TextView) findViewById(R.id.reward_pay_account);
        // 打赏按钮
        payLayout1 = (LinearLayout) findViewById(R.id.reward_pay_1);
        payLayout1.setOnClickListener(this);
        payLayout2 = (LinearLayout) findViewById(R.id.reward_pay_2);
        payLayout2.setOnClickListener(this);
        payLayout3 = (LinearLayout) findViewById(R.id.reward_pay_3);
        payLayout3.setOnClickListener(this);
        payLayout4 = (LinearLayout) findViewById(R.id.reward_pay_4);
        payLayout4.setOnClickListener(this);
        payLayout5 = (LinearLayout) findViewById(R.id.reward_pay_5);
        payLayout5.setOnClickListener(this);
        payLayout6 = (LinearLayout) findViewById(R.id.reward_pay_6);
        payLayout6.setOnClickListener(this);
        // 打赏按钮金额
        payText1 = (TextView) findViewById(R.id.reward_pay_tv1);
        payText2 = (TextView) findViewById(R.id.reward_pay_tv2);
        payText3 = (TextView) findViewById(R.id.reward_pay_tv3);
        payText4 = (TextView) findViewById(R.id.reward_pay_tv4);
        payText5 = (TextView) findViewById(R.id.reward_pay_tv5);
        payText6 = (TextView) findViewById(R.id.reward_pay_tv6);
        payTexts.add(payText1);
        payTexts.add(payText2);
        payTexts.add(payText3);
        payTexts.add(payText4);
        payTexts.add(payText5);
        payTexts.add(payText6);
        // 打赏按钮背景区域
        if (payViews == null) {
            payViews = new ArrayList<>();
        }
        payViews.add(payLayout1);
        payViews.add(payLayout2);
        payViews.add(payLayout3);
        payViews.add(payLayout4);
        payViews.add(payLayout5);
        payViews.add(payLayout6);
        firstChargeTip = (TextView) findViewById(R.id.reward_tv3);
        // 支付按钮
        payButton = (TextView) findViewById(R.id.reward_topay);
        firstChargeLayout = (LinearLayout) findViewById(R.id.ll_first_charge);
        // The first-charge area and the submit button share this listener; onClick tells them
        // apart by view id.
        firstChargeLayout.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, RewardDialog.class);
        // Slot taps map reward_pay_1 to 6 onto indices 0 to 5; selectPayOption ignores an index
        // that has no amount.
        if (view.getId() == R.id.reward_pay_1) {
            selectPayOption(0);
        } else if (view.getId() == R.id.reward_pay_2) {
            selectPayOption(1);
        } else if (view.getId() == R.id.reward_pay_3) {
            selectPayOption(2);
        } else if (view.getId() == R.id.reward_pay_4) {
            selectPayOption(3);
        } else if (view.getId() == R.id.reward_pay_5) {
            selectPayOption(4);
        } else if (view.getId() == R.id.reward_pay_6) {
            selectPayOption(5);
        } else if (view.getId() == R.id.custom_submit_tv_btn) {
            // selectedIndex is -1 when no reward amounts came back.
            if (selectedIndex == -1) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_select_scroll), false);
            } else {
                submitReward();
            }
        } else if (view.getId() == R.id.ll_first_charge) {
            // Analytics is sent only for first-charge users with loaded data; the recharge steps
            // below run either way.
            if (firstCharge && rewardInfo!=null) {
                Map param = new HashMap();
                param.put("bookid", bookId + "");
                param.put("url", "");
                param.put("chapter", TextUtils.isEmpty(rewardInfo.getCurrentChapterId())?"":rewardInfo.getCurrentChapterId());
                param.put("type", "bookDetail");
                FYAnalyticsHelper.recordEvent(activity,source==1? "IF_READE_REWARD_BUY_WELFARE":"IF_BOOK_DETAIL_BUY_WELFARE");
                AnalyticsReporter.reportEventWithMap(RewardDialog.this,source==1?"IF_READE_REWARD_BUY_WELFARE":"IF_BOOK_DETAIL_BUY_WELFARE",param);
            }
            // The loading state, the pending charge mark and the dismiss happen only when the
            // router returns a pay service; otherwise the tap has no further effect.
            PayService servcie = Router.getPayService();
            if (servcie != null) {
                servcie.setLoadingVisible(activity, true);
                ChargeReminder.markPending();
                dismiss();
            }
        }
        getRechargeUrl();

    }

    /**
     * 生命周期
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_reward_layout);
        setCanceledOnTouchOutside(true);
        // initViews must come before bindRewardData, which reads the lists and views it fills;
        // bindRewardData may already dismiss the dialog at this point.
        initViews();
        bindRewardData();
        // initDialog runs last, after the content view is set and the data is bound.
        super.initDialog(savedInstanceState);
    }
}
