/*
 * Shows a full-width bottom dialog for buying one chapter of a book, driven by a BookInfo that
 * holds the chapter price, the member price and the reader's account. showForBook shows the
 * dialog, looks up its views into fields, then renders balance, prices, member text and the buy
 * button through the private update methods. The buy button compares the price that applies
 * against balance plus scrolls, then either hands the purchase to the BuyChapterListener or goes
 * to recharge. onAccountUpdated later writes fresh account values into the same BookInfo and
 * reruns those update methods, so it relies on showForBook having run first. Most clicks are also
 * reported through logEvent.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.purchase.BuyChapterListener;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class BuyChapterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Host activity, used for strings, analytics, directory requests and the pay service.
     */
    protected AppCompatActivity activity;
    /**
     * Receives the confirmed single-chapter buy and the batch-buy request; the dialog itself
     * charges nothing.
     */
    private BuyChapterListener callback;
    private ImageView closeButton;
    private TextView titleView;
    private TextView priceView;
    private TextView vipPriceView;
    private TextView vipExclusiveView;
    private TextView balanceView;
    private TextView scrollsView;
    private LinearLayout firstChargeLayout;
    private TextView firstChargeButton;
    private LinearLayout vipDescLayout;
    private TextView vipDescView;
    private Button buyButton;
    /**
     * Set only in showForBook, so a non-null value means the view fields below have been looked up
     * as well.
     */
    private BookInfo bookInfo;

    public BuyChapterDialog(AppCompatActivity activity, BuyChapterListener callback) {
        super(activity, R.style.bottom_dialog_theme);

        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Called from onCreate once the content view exists. The decor padding is cleared so the sheet
     * reaches both screen edges.
     */
    protected void applyWindowLayout() {
        Window window = this.getWindow();
        if (window != null) {
            if (window.getDecorView() != null) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window is full width and only as
            // tall as its content.
            layoutParams.width = -1;
            layoutParams.height = -2;

            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Refreshes the dialog after the account changes, for example after a recharge or purchase.
     * Nothing happens until showForBook has set bookInfo.
     */
    public void onAccountUpdated(UserInfo userInfo, boolean isBuySuccess) {
        if (bookInfo != null && bookInfo.getAccountInfo() != null && userInfo != null) {
            // A reader who is now a member, with isBuySuccess true, gets the book's directory
            // requested again and the dialog closed instead of a refresh.
            if (userInfo.isMonthly().equals("1") && isBuySuccess) {
                if (bookInfo != null && !TextSpanUtils.isEmptyText(bookInfo.getBookId())) {
                    DirectoryManager.getInstance().requestDirectory(activity, bookInfo.getBookId(), false, null);
                }
                closeDialog();
            } else {
                // The balance and scrolls arrive as strings and are parsed with Integer.valueOf,
                // so a non-numeric value throws NumberFormatException.
                bookInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
                bookInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));

                updateBalanceText(bookInfo);

                // Membership and first-recharge flags are only overwritten when the member field
                // is non-empty. Otherwise the earlier flags stay, and only balance and the button
                // are refreshed.
                if (!TextSpanUtils.isEmptyText(userInfo.isMonthly())) {
                    bookInfo.setIsMonthly(userInfo.isMonthly().equals("1"));
                    bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);

                    updateVipPriceStyle(bookInfo);
                    updateVipDesc(bookInfo);
                }

                // Runs last so the button text and first-charge views use the balance and flags
                // just written.
                updatePayButton(bookInfo);
            }
        }

    }

    private void updateBalanceText(BookInfo bookInfo) {
        if (bookInfo != null && bookInfo.getAccountInfo() != null) {
            int balance = bookInfo.getAccountInfo().getBalance();
            int scrolls = bookInfo.getAccountInfo().getScrolls();
            // Each count is shown with its own unit string appended, such as the balance followed
            // by the coin label.
            balanceView.setText(balance + FrameworkApp.application.getString(R.string.fy_book_coin));
            scrollsView.setText(scrolls + FrameworkApp.application.getString(R.string.fy_book_scroll));
        }
    }

    /**
     * Must be called before onAccountUpdated or any click, since it fills the view fields that the
     * update methods use.
     */
    public void showForBook(final BookInfo bookInfo) {
        this.bookInfo = bookInfo;
        FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_SHOW_BUY_CHAPTER_CLICK");
        // show() comes before every findViewById, because the dialog's onCreate, which sets the
        // content view, runs on the first show.
        show();
        int price = bookInfo.getChapterPrice();
        int balance = bookInfo.getAccountInfo().getBalance();
        int scrolls = bookInfo.getAccountInfo().getScrolls();
        ((TextView) this.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_tv_title)).setText(bookInfo.getChapterName().replace(" ", ""));

        priceView = findViewById(com.tortemex.android.common.R.id.tv_price);
        vipPriceView = findViewById(com.tortemex.android.common.R.id.tv_vip_price);
        vipExclusiveView = findViewById(com.tortemex.android.common.R.id.tv_vip_exclusive);
        balanceView = findViewById(com.tortemex.android.common.R.id.tv_balance);
        scrollsView = findViewById(com.tortemex.android.common.R.id.tv_scrolls);
        // Its checked state is passed as the third argument of onBuyChapter, next to the
        // automatic-subscribe label set just below.
        final CheckBox checkBox = this.findViewById(R.id.cb_downloadOrSuscrible);
        TextView tvCheckDesc = (TextView) this.findViewById(R.id.tv_check_desc);
        tvCheckDesc.setText(R.string.fy_automatic_suscrible);
        firstChargeLayout = findViewById(com.tortemex.android.common.R.id.ll_first_charge_preferential);
        firstChargeLayout.setOnClickListener(this);
        firstChargeButton = findViewById(com.tortemex.android.common.R.id.tv_first_charge_btn);
        View batchButton = this.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_buy_batch);
        RelativeLayout payButton = this.findViewById(com.tortemex.android.common.R.id.fy_buy_chapter_layout_btn_charge);
        buyButton = this.findViewById(R.id.fy_buy_chapter_layout_btn_buy);
        vipDescLayout = findViewById(com.tortemex.android.common.R.id.ll_vip_desc);
        vipDescLayout.setOnClickListener(this);
        vipDescView = findViewById(R.id.tv_vip_desc);

        // These four calls need the view fields assigned above. updatePayButton writes priceView,
        // vipPriceView, buyButton and both first-charge views.
        updateBalanceText(bookInfo);
        updateVipPriceStyle(bookInfo);
        updatePayButton(bookInfo);
        updateVipDesc(bookInfo);

        // The listener captures the BookInfo passed in, the same object onAccountUpdated changes
        // in place, so prices and balance are read again on each click.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BuyChapterDialog.class);
                if (bookInfo != null) {
                    int chapterPrice = bookInfo.getChapterPrice();
                    int monthlyPrice = bookInfo.getMonthlyChapterPrice();
                    int crtPrice = chapterPrice;
                    // Members pay the monthly chapter price. Example: a chapter at 30 and a member
                    // price of 24 costs 24 for a member and 30 for anyone else.
                    if (bookInfo != null && bookInfo.getIsMonthly()) {
                        crtPrice = monthlyPrice;
                    }
                    int balance = bookInfo.getAccountInfo().getBalance();
                    int scrolls = bookInfo.getAccountInfo().getScrolls();

                    // Scrolls count toward the price along with coins. Example: balance 10 and
                    // scrolls 15 against a price of 30 gives 25 < 30, so recharge. Balance 10 and
                    // scrolls 20 gives exactly 30, which is enough.
                    if (crtPrice > balance + scrolls) {
                        openRecharge();
                        if (bookInfo != null && bookInfo.getIsFirstRecharge()) {
                            logEvent("IF_READER_ALONE_BUY_WELFARE_BTN");
                        } else {
                            logEvent("IF_READER_ALONE_BUY_RECHARGE");
                        }
                    } else {
                        logEvent("IF_READER_ALONE_BUY_PAY");
                        callback.onBuyChapter(bookInfo.getChapterNum(), bookInfo.getChapterId(), checkBox.isChecked());
                    }
                }
            }
        });
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BuyChapterDialog.class);
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSTORE_BATCH_CLICK");
                // Only the current chapter id is sent; choosing the range is left to the listener.
                callback.onBatchBuy(bookInfo.getChapterId());
            }
        });
        this.findViewById(com.tortemex.android.common.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BuyChapterDialog.class);
                FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSTORE_CLOSE_CHAPTER_CLICK");
                closeDialog();
            }
        });
        titleView = findViewById(R.id.tv_title);
        titleView.setText(activity.getString(R.string.fy_buy_one_chapter));
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * Works out the price once and sets the button label and first-charge views from it, using the
     * same test as the buy click so the label matches what a click will do.
     */
    private void updatePayButton(BookInfo bookInfo) {
        if (bookInfo == null)
            return;

        int chapterPrice = bookInfo.getChapterPrice();
        int monthlyChapterPrice = bookInfo.getMonthlyChapterPrice();
        int balance = bookInfo.getAccountInfo().getBalance();
        int scrolls = bookInfo.getAccountInfo().getScrolls();

        // vipPriceView always shows the full chapter price. updateVipPriceStyle strikes it through
        // for members, beside the member price in priceView.
        vipPriceView.setText(chapterPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
        int ccp = chapterPrice;
        if (bookInfo != null && bookInfo.getIsMonthly()) {
            ccp = monthlyChapterPrice;
        }
        priceView.setText(ccp + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));

        int crtPrice = chapterPrice;
        if (bookInfo != null && bookInfo.getIsMonthly()) {
            crtPrice = monthlyChapterPrice;
        }

        if (crtPrice > balance + scrolls) {
            // The shortfall label depends on whether the account still has its first-recharge
            // offer.
            buyButton.setText(bookInfo != null && bookInfo.getIsFirstRecharge() ? FrameworkApp.application.getString(R.string.fy_not_enough_first_recharge) : FrameworkApp.application.getString(R.string.fy_not_enough_not_first_recharge));
        } else {
            buyButton.setText(FrameworkApp.application.getString(R.string.fy_string_pay_now));
        }
        // Both calls get the same enough-balance flag, so for a first-recharge account exactly one
        // of the two views is visible. Without the offer, both are hidden.
        updateFirstChargeVisibility(bookInfo, balance + scrolls >= crtPrice);
        updateFirstChargeButton(bookInfo, balance + scrolls >= crtPrice);
    }

    private void updateFirstChargeVisibility(BookInfo bookInfo, boolean isBalanceEnough) {
        // The first-charge banner appears only when the offer exists and the reader can already
        // afford the chapter.
        if (bookInfo != null && bookInfo.getIsFirstRecharge() && isBalanceEnough) {
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
        }
    }

    private void updateFirstChargeButton(BookInfo bookInfo, boolean isBalanceEnough) {
        // The first-charge button appears only when the offer exists and the reader cannot afford
        // the chapter, the opposite of the banner.
        if (bookInfo != null && bookInfo.getIsFirstRecharge() && !isBalanceEnough) {
            firstChargeButton.setVisibility(View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(View.GONE);
        }
    }

    private void updateVipPriceStyle(BookInfo bookInfo) {
        if (bookInfo != null) {
            if (bookInfo.getIsMonthly()) {
                vipPriceView.setVisibility(View.VISIBLE);
                vipExclusiveView.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag, so anti-aliasing is set again next to
                // strike-through.
                vipPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
            } else {
                vipPriceView.setVisibility(View.GONE);
                vipExclusiveView.setVisibility(View.GONE);
                // Setting 0 clears strike-through and anti-aliasing together.
                vipPriceView.getPaint().setFlags(0);
            }
        }
    }

    private void updateVipDesc(BookInfo bookInfo) {
        // An empty member description leaves the layout's visibility as it was, either from the
        // layout file or from an earlier call.
        if (bookInfo == null || TextSpanUtils.isEmptyText(bookInfo.getMonthlyDes()))
            return;
        // The member promotion is hidden from readers who are already members.
        vipDescLayout.setVisibility(bookInfo.getIsMonthly() ? View.GONE : View.VISIBLE);
        vipDescView.setText(TextSpanUtils.isEmptyText(bookInfo.getMonthlyDes()) ? activity.getString(R.string.string_no_data) : bookInfo.getMonthlyDes());
    }

    /**
     * Unregisters the dialog from the default EventBus before dismissing. Every close path in this
     * dialog goes through here.
     */
    public void closeDialog() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        dismiss();
    }

    public boolean isShowingDialog() {
        return isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before initDialog and the window layout, and the view lookups in
        // showForBook depend on it.
        this.setContentView(R.layout.fy_buy_chapter_layout);
        this.setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        this.applyWindowLayout();
    }

    /**
     * Recharge through the pay service (the user centre's opens its recharge page, to finish after
     * a payment). Nothing happens when no pay service is registered.
     */
    private void openRecharge() {
        // Looked up on each call. When no pay service is registered, the shortfall branch of the
        // buy click only logs its event.
        PayService service = Router.getPayService();
        if (service != null) {
            service.setLoadingVisible(activity, true);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, BuyChapterDialog.class);
        // Close is logged and handled only while the dialog is still showing, so a close after
        // dismissal is ignored.
        if (v.getId() == R.id.iv_close) {
            if (isShowingDialog()) {
                logEvent("IF_READER_ALONE_BUY_CLOSE");
                closeDialog();
            }
        } else if (v.getId() == R.id.ll_first_charge_preferential) {
            logEvent("IF_READER_ALONE_BUY_WELFARE");
            openRecharge();
        } else if (v.getId() == R.id.ll_vip_desc) {
            PayService service = Router.getPayService();
            if (service != null) {
                service.checkPayEnvironment(activity);
            }
            String btnTitle = vipDescView.getText().toString().trim();
            // The description shown for members is compared with a fixed literal to choose between
            // the two member event names. Any other text is logged as the discount event.
            if (btnTitle.equals("免费")) {
                logEvent("IF_READER_ALONE_BUY_MEMBER_FREE");
            } else {
                logEvent("IF_READER_ALONE_BUY_MEMBER_DISCOUNT");
            }

        }
    }

    /**
     * Sends the event name to both analytics helpers. The map always has four keys: a missing book
     * or chapter id becomes an empty string, url is always empty, and type is always bookDetail.
     */
    private void logEvent(String ifBuyPay) {
        Map<String, String> map = new HashMap<>();
        map.put("bookid", (bookInfo == null || TextSpanUtils.isEmptyText(bookInfo.getBookId())) ? "" : bookInfo.getBookId());
        map.put("url", "");
        map.put("chapter", (bookInfo == null || TextSpanUtils.isEmptyText(bookInfo.getChapterId())) ? "" : bookInfo.getChapterId());
        map.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(activity, ifBuyPay, map);
        FYAnalyticsHelper.recordEvent(activity, ifBuyPay);
    }

}
