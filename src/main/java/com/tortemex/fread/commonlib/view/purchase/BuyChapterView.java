/*
 * Drives a chapter purchase panel inside a root view supplied by the caller. show fills the panel
 * from a BookInfo and wires its click handlers, hide collapses it, and refreshBalance updates the
 * balance and the recharge button after the account changes. Buy and batch-buy clicks go to the
 * BuyChapterListener. A recharge click records analytics, turns on the pay service's loading
 * indicator and calls ChargeReminder.markPending. balanceView, chargeLayout and chargeTextView are
 * looked up only in show, so refreshBalance must come after at least one show.
 */
package com.tortemex.fread.commonlib.view.purchase;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.Map;

public class BuyChapterView {
    protected Activity activity;
    protected View rootView;
    /**
     * Chooses the recharge label and keeps the recharge button visible even when the balance is
     * enough.
     */
    private boolean isFirstCharge;

    private BuyChapterListener listener;

    private BookInfo bookInfo;

    private TextView balanceView, chargeTextView;
    private LinearLayout chargeLayout;

    public BuyChapterView(Activity activity, View rootView, BuyChapterListener listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        // The panel starts collapsed (GONE) until show is called.
        hide();
    }

    /**
     * Shows the recharge button when the price exceeds balance plus scrolls, or during first
     * charge; for example price 30, balance 20 and scrolls 5 gives 25 < 30, so it is visible,
     * while scrolls 15 gives 35 and leaves it INVISIBLE, which still keeps its layout space.
     */
    private void updateChargeView() {
        chargeTextView.setText(isFirstCharge ? activity.getString(R.string.fy_first_charge_gift) : activity.getString(R.string.fy_immediate_recharge));
        int price = bookInfo.getChapterPrice();
        // A missing account counts as zero of both currencies.
        int balance = (bookInfo != null && bookInfo.getAccountInfo() != null?bookInfo.getAccountInfo().getBalance():0)
                +(bookInfo != null && bookInfo.getAccountInfo() != null?bookInfo.getAccountInfo().getScrolls():0);
        chargeLayout.setVisibility(price > balance ? View.VISIBLE : (isFirstCharge ? View.VISIBLE : View.INVISIBLE));
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * 显示支付框
     */
    public void show(final BookInfo bookInfo, boolean isFirstCharge) {
        this.bookInfo = bookInfo;
        this.isFirstCharge = isFirstCharge;

        FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_SHOW_BUY_CHAPTER_CLICK");

        rootView.setVisibility(View.VISIBLE);

        // A null bookInfo shows a price of 0.
        final int price = bookInfo != null?bookInfo.getChapterPrice():0;

        TextView titleView = (TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_title);
        titleView.setText(bookInfo!=null && !TextSpanUtils.isEmptyText(bookInfo.getChapterName())?bookInfo.getChapterName().replace(" ",""):"");  //去掉空格

        TextView priceView = (TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_price);
        priceView.setText(price + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));

        balanceView = (TextView) rootView.findViewById(R.id.fy_buy_chapter_layout_tv_balance);
        // The balance string carries HTML markup, so it is rendered with Html.fromHtml.
        balanceView.setText(bookInfo!=null && bookInfo.getAccountInfo() != null? Html.fromHtml(bookInfo.getBalanceStr()):"");

        final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.fy_buy_chapter_layout_cb);

        final View buyBatchView = this.rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy_batch);

        View buyView = rootView.findViewById(R.id.fy_buy_chapter_layout_btn_buy);
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,BuyChapterView.class);
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_BUY_CHAPTER_CLICK");
                // The checkbox state is passed as the isBatch flag; chapter number and id come
                // from the bookInfo given to this show call.
                listener.onBuyChapter(bookInfo.getChapterNum(), bookInfo.getChapterId(), checkBox.isChecked());
            }
        });

        chargeLayout = (LinearLayout) rootView.findViewById(R.id.fy_buy_chapter_layout_btn_charge);

        chargeTextView = (TextView) rootView.findViewById(R.id.tv_charge);
        // Must run after chargeLayout and chargeTextView are looked up.
        updateChargeView();

        // Type 1 hides the batch-buy button; other types leave it as the layout defines it.
        if (bookInfo.getType() == 1) {
            buyBatchView.setVisibility(View.GONE);
        }

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,BuyChapterView.class);
                // Reads the field rather than the show argument, so a change made by
                // refreshBalance is seen on the next click.
                if (BuyChapterView.this.isFirstCharge) {
                    Map<String, String> params = new HashMap<>();
                    params.put("bookid", bookInfo != null && bookInfo.getBookId() != null ? bookInfo.getBookId() : "");
                    params.put("url", "");
                    params.put("chapter", "");
                    params.put("type", "comicDetail");
                    FYAnalyticsHelper.recordEvent(activity, "IF_COMIC_READ_BUY_WELFARE");
                    AnalyticsReporter.reportEventWithMap(this, "IF_COMIC_READ_BUY_WELFARE", params);
                } else {
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_BUY_CHAPTER_RECHANGE_CLICK");
                }

                PayService payService = Router.getPayService();
                if(payService != null){
                    payService.setLoadingVisible(activity,true);
                }

                ChargeReminder.markPending();
            }
        });

        buyBatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,BuyChapterView.class);
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSTORE_BATCH_CLICK");
                // Batch buy is requested with an empty chapter string.
                listener.onBatchBuy("");
            }
        });

        this.rootView.findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v,BuyChapterView.class);
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                // Closing only hides the panel; bookInfo and the handlers remain until the next
                // show.
                hide();
            }
        });
    }

    /**
     * 刷新余额显示
     */
    public void refreshBalance(BookInfo bookInfo, boolean isFirstCharge, boolean hasFirstCharge) {
        // The new bookInfo is stored even when it has no account, but the views are refreshed only
        // when it has one.
        this.bookInfo = bookInfo;
        if (this.bookInfo != null && this.bookInfo.getAccountInfo() != null) {
            // hasFirstCharge replaces the first-charge state only when the caller passes
            // isFirstCharge as true.
            if (isFirstCharge) {
                this.isFirstCharge = hasFirstCharge;
            }
            balanceView.setText(this.bookInfo != null && this.bookInfo.getAccountInfo() != null? Html.fromHtml(this.bookInfo.getBalanceStr()):"");

            updateChargeView();
        }
    }

    public boolean isShowing() {
        // GONE and INVISIBLE both count as not showing.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }
}
