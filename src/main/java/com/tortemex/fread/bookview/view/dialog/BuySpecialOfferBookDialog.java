/*
 * Shows a paid-book dialog on top of DownloadDialog for one book, with a download view and a
 * purchase/recharge view. Prices come from either a BatchListInfo or a plain BookInfo, and when
 * both are set the batch data wins in every method. showBatchDialog must be called first: it
 * stores the data and the task, shows the dialog, binds the views, and sets visibility, prices and
 * button text. refreshUserInfo later copies fresh balance, scrolls and recharge flags from a
 * UserInfo into whichever model is held and repaints. A bottom-button tap either opens the pay
 * service's loading when balance plus scrolls is below the price, or sends a BuyBookRequest. When
 * that request succeeds, the dialog closes and the stored download task starts.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request2.BuyBookRequest;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 包月限免买书弹窗
 *
 */
public class BuySpecialOfferBookDialog extends DownloadDialog {

    private TextView title;//标题
    private ImageView closeButton;//关闭弹窗
    private RelativeLayout downloadLayout;
    private TextView downloadDesc;//弹窗提示语
    private TextView downloadCurrentChapter;//下载的章节
    private BGAProgressBar progressBar2;//下载进度
    private LinearLayout purchaseRechargeLayout;//购买老充值布局
    private TextView bookName;//书名
    private TextView priceText;//价格
    private TextView vipPriceText;//会员折扣价
    private TextView vipExclusiveText;//会员专享文字
    private TextView vipPriceView;
    private TextView balanceText;//用户余额
    private TextView scrollsText;//用户赠送
    private LinearLayout firstChargeLayout;//首充福利
    private RelativeLayout bottomButtonLayout;//底部购买按钮
    private Button buyButton;//购买按钮

    private TextView firstChargeButton;//首充福利按钮

    /**
     * Set back to true by showBatchDialog. In the type 0 flow the first bottom tap only reveals
     * the purchase view and clears this flag, so the next tap goes on to buy.
     */
    private boolean isFirstClick = true;//是否是第一次点击购买的情况

    /**
     * Taken from the DownloadRecord in showBatchDialog and used for the purchase request, the
     * directory request and the bookid event parameter.
     */
    private String bookId;

    /**
     * Kept from the constructor as the context for requests, analytics, strings and pay-service
     * calls.
     */
    protected AppCompatActivity activity3;

    /**
     * When non-null it is the only price source, and its own getType decides the mode; bookInfo
     * and the type field are then ignored.
     */
    private BatchListInfo batchListInfo;

    private BookInfo bookInfo;

    /**
     * Mode used only with bookInfo: 0 shows the download view first and buys on the second bottom
     * tap, 1 buys on the first tap.
     */
    private int type;

    public BuySpecialOfferBookDialog(AppCompatActivity activity) {
        super(activity);
        activity3 = activity;
    }

    /**
     * A null account leaves the previous balance and scroll text on screen.
     */
    private void showAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        balanceText.setText(accountInfo.getBalance() + FrameworkApp.application.getString(R.string.fy_book_coin));
        scrollsText.setText(accountInfo.getScrolls() + FrameworkApp.application.getString(R.string.fy_book_scroll));
    }

    /**
     * 购买书籍
     */
    private void purchaseBook(String bookId) {
        // The Object callback records the success event, dismisses, toasts, and hands the task
        // stored by showBatchDialog to DownloadTaskManager to load the directory and download. The
        // String callback only toasts the text it gets, so the dialog stays open.
        new BuyBookRequest(bookId, activity3,
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        FYAnalyticsHelper.recordEvent(activity3,
                                "IF_BOOK_BUY_BOOK_SUC_CLICK");
                        dismiss();
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_success), false);
                        if (taskInfo != null) {
                            DownloadTaskManager.getInstance().loadDirectoryAndDownload(activity3, taskInfo);
                        }
                    }

                    @Override
                    public void onResult(String result) {
                        CommonUtils.showToast(result, false);
                    }
                });
    }

    /**
     * 刷新会员折扣
     */
    private void showVipPrices(boolean isSpecialOffer, int monthlyPrice) {
        // Special offers show the member-exclusive label and a struck-through member price; other
        // books hide both.
        if (isSpecialOffer) {
            vipPriceText.setVisibility(View.VISIBLE);
            vipExclusiveText.setVisibility(View.VISIBLE);
            // A member price of 0 hides the price line while the exclusive label stays visible.
            if (monthlyPrice != 0) {
                vipPriceText.setVisibility(View.VISIBLE);
                vipPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                vipPriceText.setVisibility(View.GONE);
            }
        } else {
            vipPriceText.setVisibility(View.GONE);
            vipExclusiveText.setVisibility(View.GONE);
            // Clearing every paint flag removes the strike-through set in the branch above.
            vipPriceText.getPaint().setFlags(0);
        }
    }

    /**
     * 首充福利布局状态
     */
    private void showFirstChargeLayout(boolean isSpecialOffer, boolean isFirstRecharge) {
        // Visible only when both arguments are true.
        if (isSpecialOffer && isFirstRecharge) {
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新信息价格
     */
    private void updatePriceInfo(boolean isSpecialOffer, boolean isMonthly,
                                 boolean isFirstRecharge, int bookPrice,
                                 int monthlyPrice, int balance, int scrolls) {

        // Fills both price texts, then picks the button text by whether balance plus scrolls
        // covers bookPrice.
        vipPriceText.setText(monthlyPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
        priceText.setText(bookPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));

        // Balance and gift scrolls count together. With price 50, balance 30 and scrolls 25, the
        // total of 55 covers it and the button reads pay now. With scrolls 10 the total of 40
        // falls short, and the recharge text is chosen, worded by isFirstRecharge.
        int myTotalMoney = balance + scrolls;

        if (bookPrice > myTotalMoney) {
            //余额不足，显示充值按钮文字
            buyButton.setText(isFirstRecharge ? FrameworkApp.application.getString(R.string.fy_not_enough_first_recharge) : FrameworkApp.application.getString(R.string.fy_not_enough_not_first_recharge));
        } else {//显示购买按钮逻辑
            buyButton.setText(FrameworkApp.application.getString(R.string.fy_string_pay_now));
        }
        // Both helpers get isFirstRecharge and affordability. On a first recharge, the welfare
        // layout shows when the user can afford the book, and the welfare button only when they
        // cannot; otherwise both are hidden.
        showFirstChargeLayout(isFirstRecharge, myTotalMoney >= bookPrice);
        showFirstChargeButton(isFirstRecharge, myTotalMoney >= bookPrice);
    }


    /**
     * Type 0 shows the download area and its hint, and any other type hides them. The null checks
     * skip views the layout lacks.
     */
    private void setDownloadVisibility(int type) {
        if (downloadLayout != null) {
            downloadLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }
        if (downloadDesc != null) {
            downloadDesc.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Sends the event twice: by name to FYAnalyticsHelper, and to AnalyticsReporter with a map
     * whose bookid falls back to an empty string and whose url and chapter are always empty.
     */
    private void reportEvent(String eId) {
        FYAnalyticsHelper.recordEvent(activity3, eId);
        Map<String, Object> params = new HashMap<>();
        params.put("bookid", !TextSpanUtils.isEmptyText(bookId) ? bookId : "");
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(activity3, eId, params);
    }

    /**
     * 首充福利按钮显示状态
     */
    private void showFirstChargeButton(boolean isSpecialOffer, boolean isFirstRecharge) {
        if (isSpecialOffer && !isFirstRecharge) {
            firstChargeButton.setVisibility(View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(View.GONE);
        }
    }


    /**
     * Type 0 hides the purchase/recharge block so the download view comes first; other types show
     * it at once.
     */
    private void updateRechargeView(int type) {
        //实现充值购买布局逻辑
        if (purchaseRechargeLayout != null) {
            purchaseRechargeLayout.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }
        // The book-name field shows the task's chapter URL, or the no-data string when there is no
        // task or the URL is empty.
        bookName.setText(taskInfo != null && !TextSpanUtils.isEmptyText(taskInfo.getChapterUrl()) ? taskInfo.getChapterUrl() : activity3.getString(R.string.string_no_data));//设置书名
    }


    /**
     * Only sets the title to the download string.
     */
    private void loadChapterList() {
        title.setText(activity3.getString(R.string.fy_string_download));
    }


    /**
     * 余额不足时跳转充值，否则购买书籍
     */
    private void loadChapterFromCache() {

        // Reads price and funds again from whichever model is held and rewrites both price texts
        // before deciding. Falling short opens the pay service's loading and reports a welfare or
        // recharge event by the first-recharge flag, instead of buying.
        if (batchListInfo != null) {
            if (batchListInfo == null || batchListInfo.getAccountInfo() == null || batchListInfo.getBookInfo() == null)
                return;
            AccountInfo accountInfo = batchListInfo.getAccountInfo();
            BookInfo bookInfo = batchListInfo.getBookInfo();
            // Pay info is read without a null check, so it must be present whenever batch data is.
            int bookPrice = batchListInfo.getPayInfo().getBookPrice();
            int monthlyBookPrice = batchListInfo.getPayInfo().getMonthlyBookPrice();
            int balance = batchListInfo.getAccountInfo().getBalance();
            int scrolls = batchListInfo.getAccountInfo().getScrolls();

            priceText.setText(bookPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
            vipPriceText.setText(monthlyBookPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));

            // Example: price 100, balance 60 and scrolls 30 give 90, below 100, so no purchase is
            // sent.
            if (bookPrice > (balance + scrolls)) {
                reloadChapterList();
                reportEvent(batchListInfo != null && batchListInfo.getPayInfo() != null && batchListInfo.getPayInfo().getIsFirstRecharge() ? "IF_READER_ALL_BUY_WELFARE_BTN" : "IF_READER_ALL_BUY_RECHARGE");
                return;
            }
        } else {
            // Without batch data, a missing bookInfo or account returns without buying or
            // reporting.
            if (bookInfo == null || bookInfo.getAccountInfo() == null)
                return;
            int bookPrice = bookInfo.getBookPrice();
            int monthlyBookPrice = bookInfo.getMonthlyBookPrice();
            int balance = bookInfo.getAccountInfo().getBalance();
            int scrolls = bookInfo.getAccountInfo().getScrolls();

            priceText.setText(bookPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
            vipPriceText.setText(monthlyBookPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));

            if (bookPrice > (balance + scrolls)) {
                reloadChapterList();
                reportEvent(!bookInfo.getIsFirstRecharge() ? "IF_READER_ALL_BUY_RECHARGE" : "IF_READER_ALL_BUY_WELFARE_BTN");
                return;
            }
        }
        // Reached only when funds cover the price. It records two events, then sends the purchase
        // for bookId.
        FYAnalyticsHelper.recordEvent(activity3,
                "IF_BOOK_BUY_BOOK_CLICK");
        reportEvent("IF_READER_ALL_BUY_PAY");//购买
        purchaseBook(bookId);
    }

    /**
     * Asks the routed PayService, if one is registered, to show its loading for this activity.
     * This path runs when funds are short and when the welfare layout is tapped.
     */
    private void reloadChapterList() {
        PayService service = Router.getPayService();
        if (service != null) {
            service.setLoadingVisible(activity3, true);
        }
    }

    /**
     * Only shows the dialog; DownloadDialog's own startLoading is called separately at the end of
     * showBatchDialog.
     */
    @Override
    public void startLoading() {
        show();
    }

    /**
     * info must be non-null because bookId is read from it first.
     */
    public void showBatchDialog(BatchListInfo batchListInfo, DownloadRecord info, BookInfo bookInfo, int type, AccountInfo accountInfo) {
        this.bookId = info.getBookId();
        taskInfo = info;
        isFirstClick = true;
        FYAnalyticsHelper.recordEvent(activity3, "IF_BOOK_SHOW_BUY_BOOK_CLICK");
        // show() runs onCreate on first display, which sets the layout, so the findViewById calls
        // below can find the views.
        this.startLoading();
        this.batchListInfo = batchListInfo;
        this.bookInfo = bookInfo;
        this.type = type;
        title = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_close);
        downloadLayout = findViewById(R.id.rl_dowload);
        downloadCurrentChapter = findViewById(R.id.tv_download_current_chapter);
        progressBar2 = findViewById(R.id.progress_bar);
        downloadDesc = findViewById(R.id.tv_download_desc);
        purchaseRechargeLayout = findViewById(R.id.ll_purchase_recharge);
        bookName = findViewById(R.id.tv_book_name);

        priceText = findViewById(R.id.tv_price);
        vipPriceText = findViewById(R.id.tv_vip_price);
        vipExclusiveText = findViewById(R.id.tv_vip_exclusive);
        vipPriceView = findViewById(R.id.tv_vip_price);
        balanceText = findViewById(R.id.tv_balance);
        scrollsText = findViewById(R.id.tv_scrolls);
        firstChargeLayout = findViewById(R.id.ll_first_charge);
        bottomButtonLayout = findViewById(R.id.rl_bottom_btn);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        firstChargeButton = findViewById(R.id.tv_first_charge_btn);
        // These three views route their taps to onClick.
        closeButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        loadChapterList();
        if (batchListInfo != null) {
            setDownloadVisibility(batchListInfo.getType());
            updateRechargeView(batchListInfo.getType());
            if (batchListInfo.getBookInfo() != null) {
                showVipPrices(batchListInfo.getBookInfo().isBookSpecialOffer(), batchListInfo.getBookInfo().getMonthlyBookPrice());
            }
            showAccountInfo(batchListInfo.getAccountInfo());
            // Only non-zero types price the purchase view now. Type 0 shows the download-all text,
            // and prices wait for the first bottom tap.
            if (batchListInfo.getType() != 0) {
                if (batchListInfo.getBookInfo() != null) {
                    boolean isSpecialOffer = batchListInfo.getBookInfo().isBookSpecialOffer();
                    // Pay and account info must be non-null here; only the book info is checked.
                    boolean isMonthly = batchListInfo.getPayInfo().getIsMonthly();
                    boolean isFirstRecharge = batchListInfo.getPayInfo().getIsFirstRecharge();
                    int bookPrice = batchListInfo.getPayInfo().getBookPrice();
                    int monthlyBookPrice = batchListInfo.getPayInfo().getMonthlyBookPrice();
                    int balance = batchListInfo.getAccountInfo().getBalance();
                    AccountInfo accountInfo1 = batchListInfo.getAccountInfo();
                    int scrolls = accountInfo1.getScrolls();
                    updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);
                }
            } else {
                buyButton.setText(activity3.getString(R.string.fy_string_download_all_Chapter));
            }
        } else if (this.bookInfo != null) {
            setDownloadVisibility(type);
            updateRechargeView(type);
            showVipPrices(this.bookInfo.isBookSpecialOffer(), this.bookInfo.getMonthlyBookPrice());
            showAccountInfo(this.bookInfo.getAccountInfo());
            if (type != 0) {
                if (this.bookInfo.getAccountInfo() != null) {
                    boolean isSpecialOffer = this.bookInfo.isBookSpecialOffer();
                    boolean isMonthly = this.bookInfo.getIsMonthly();
                    boolean isFirstRecharge = this.bookInfo.getIsFirstRecharge();
                    int bookPrice = this.bookInfo.getBookPrice();
                    int monthlyBookPrice = this.bookInfo.getMonthlyBookPrice();
                    int balance = this.bookInfo.getAccountInfo().getBalance();
                    AccountInfo accountInfo1 = this.bookInfo.getAccountInfo();
                    int scrolls = accountInfo1.getScrolls();
                    updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);
                }
            } else {
                buyButton.setText(activity3.getString(R.string.fy_string_download_all_Chapter));
            }
        }
        // Hands over to DownloadDialog's startLoading once every view is filled.
        super.startLoading();
    }

    /**
     * Because && binds tighter than ||, this returns when both models are null or when userInfo is
     * null.
     */
    public void refreshUserInfo(final UserInfo userInfo, boolean isDownload) {
        if (batchListInfo == null && bookInfo == null || userInfo == null) return;
        // The monthly flag arrives as text, and only "1" counts as monthly.
        boolean isMonthValue = userInfo.isMonthly().equals("1");
        // A monthly member downloading a book that is not a special offer skips buying. The
        // directory is requested when bookId is set, and the dialog is dismissed.
        if (isMonthValue && isDownload && (batchListInfo != null && !batchListInfo.getBookInfo().isBookSpecialOffer() || bookInfo != null && !bookInfo.isBookSpecialOffer())) {//包月用户下载非限免书籍时，请求目录后关闭弹窗
            if (!TextSpanUtils.isEmptyText(bookId)) {
                DirectoryManager.getInstance().requestDirectory(activity3, bookId, false, null);
            }
            initEmptyLayout();
            return;
        }
        if (batchListInfo != null) {
            // Integer.valueOf parses the balance and scroll text, so non-numeric values throw
            // NumberFormatException.
            batchListInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
            batchListInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));

            // Flags are copied only when pay info exists and the monthly text is not empty. A
            // first-recharge value of 1 means true.
            if (batchListInfo.getPayInfo() != null && !TextSpanUtils.isEmptyText(userInfo.isMonthly())) {
                batchListInfo.getPayInfo().setIsMonthly(userInfo.isMonthly().equals("1"));
                batchListInfo.getPayInfo().setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);
            }
            showAccountInfo(batchListInfo.getAccountInfo());

            // Repaints the member price, then the button text and welfare views, from the updated
            // model.
            showVipPrices(batchListInfo.getBookInfo().isBookSpecialOffer(), batchListInfo.getPayInfo().getMonthlyBookPrice());


            boolean isSpecialOffer = batchListInfo.getBookInfo().isBookSpecialOffer();
            boolean isMonthly = batchListInfo.getPayInfo().getIsMonthly();
            boolean isFirstRecharge = batchListInfo.getPayInfo().getIsFirstRecharge();
            int bookPrice = batchListInfo.getPayInfo().getBookPrice();
            int monthlyBookPrice = batchListInfo.getPayInfo().getMonthlyBookPrice();
            int balance = batchListInfo.getAccountInfo().getBalance();
            int scrolls = batchListInfo.getAccountInfo().getScrolls();


            updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);
        } else if (bookInfo == null) {
            return;
        } else {

            // In this branch the account must be non-null because it is written before any check.
            bookInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
            bookInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));

            bookInfo.setIsMonthly(userInfo.isMonthly().equals("1"));
            bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1);

            showVipPrices(bookInfo.isBookSpecialOffer(), bookInfo.getMonthlyBookPrice());
            showAccountInfo(bookInfo.getAccountInfo());

            if (bookInfo.getAccountInfo() == null) return;

            boolean isSpecialOffer = bookInfo.isBookSpecialOffer();
            boolean isMonthly = bookInfo.getIsMonthly();
            boolean isFirstRecharge = bookInfo.getIsFirstRecharge();
            int bookPrice = bookInfo.getBookPrice();
            int monthlyBookPrice = bookInfo.getMonthlyBookPrice();
            int balance = bookInfo.getAccountInfo().getBalance();
            int scrolls = bookInfo.getAccountInfo().getScrolls();
            updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);
        }
    }

    /**
     * Only dismisses. Used by the close button and by the monthly-download exit in
     * refreshUserInfo.
     */
    public void initEmptyLayout() {
        this.dismiss();
    }


    /**
     * Reports whether the dialog is on screen and changes nothing.
     */
    public boolean initViews() {
        return this.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Type 0 takes two taps: the first fills prices from the current data, shows the purchase
        // block and hides the download area; the second runs loadChapterFromCache. Type 1 goes
        // straight to loadChapterFromCache, and other types do nothing.
        if (v.getId() == R.id.rl_bottom_btn) {
            if (batchListInfo != null) {
                if (batchListInfo.getType() == 0) {
                    if (isFirstClick) {
                        if (batchListInfo == null || batchListInfo.getBookInfo() == null)
                            return;
                        boolean isSpecialOffer = batchListInfo.getBookInfo().isBookSpecialOffer();
                        boolean isMonthly = batchListInfo.getPayInfo().getIsMonthly();
                        boolean isFirstRecharge = batchListInfo.getPayInfo().getIsFirstRecharge();
                        int bookPrice = batchListInfo.getPayInfo().getBookPrice();
                        int monthlyBookPrice = batchListInfo.getPayInfo().getMonthlyBookPrice();
                        int balance = batchListInfo.getAccountInfo().getBalance();
                        int scrolls = batchListInfo.getAccountInfo().getScrolls();
                        updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);

                        purchaseRechargeLayout.setVisibility(View.VISIBLE);
                        if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                            downloadLayout.setVisibility(View.GONE);
                        }
                        if (downloadDesc != null && downloadDesc.getVisibility() == View.VISIBLE) {
                            downloadDesc.setVisibility(View.GONE);
                        }
                        // Cleared so the next tap goes on to buy.
                        isFirstClick = false;
                        return;
                    }
                    loadChapterFromCache();
                } else if (batchListInfo.getType() == 1) {
                    loadChapterFromCache();
                }
            } else if (bookInfo != null) {
                // The same two-tap flow, driven by the stored type and bookInfo.
                if (type == 0) {
                    if (isFirstClick) {
                        if (bookInfo.getAccountInfo() == null)
                            return;
                        boolean isSpecialOffer = bookInfo.isBookSpecialOffer();
                        boolean isMonthly = bookInfo.getIsMonthly();
                        boolean isFirstRecharge = bookInfo.getIsFirstRecharge();
                        int bookPrice = bookInfo.getBookPrice();
                        int monthlyBookPrice = bookInfo.getMonthlyBookPrice();
                        int balance = bookInfo.getAccountInfo().getBalance();
                        AccountInfo accountInfo = bookInfo.getAccountInfo();
                        int scrolls = accountInfo.getScrolls();
                        updatePriceInfo(isSpecialOffer, isMonthly, isFirstRecharge, bookPrice, monthlyBookPrice, balance, scrolls);

                        purchaseRechargeLayout.setVisibility(View.VISIBLE);
                        if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                            downloadLayout.setVisibility(View.GONE);
                        }
                        if (downloadDesc != null && downloadDesc.getVisibility() == View.VISIBLE) {
                            downloadDesc.setVisibility(View.GONE);
                        }
                        isFirstClick = false;
                        return;
                    }
                    loadChapterFromCache();
                } else if (type == 1) {
                    loadChapterFromCache();
                }
            }
        } else if (v.getId() == R.id.iv_close) {
            reportEvent("IF_READER_ALL_BUY_CLOSE");
            initEmptyLayout();
        } else if (v.getId() == R.id.ll_first_charge) {
            //实现首充福利跳转
            reportEvent("IF_READER_ALL_BUY_WELFARE");
            // Welfare taps open the same pay-service loading used when funds are short.
            reloadChapterList();
        } else if (v.getId() == R.id.ll_vip_desc) {
            // Asks the routed PayService, when present, to check the payment environment.
            PayService service = Router.getPayService();
            if (service != null) {
                service.checkPayEnvironment(activity3);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemLineUtils.defaultCode();
        super.onCreate(savedInstanceState);
        // Sets this dialog's layout through DownloadDialog. The view lookups in showBatchDialog
        // depend on it.
        setDetailLayout(R.layout.fy_buy_special_offer_book_layout);
    }
}
