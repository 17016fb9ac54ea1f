/*
 * Shows a dialog for buying a batch of chapters and handles its pricing, recharge prompts and the
 * download that follows a purchase. showBatch binds the views, fills a three-column grid of batch
 * options from a BatchListInfo, and sets which views are visible from the list's type. Selecting
 * an option runs selectBatch and then updatePrice, which compares the option's cost with balance
 * plus scrolls and sets canBuy. onClick then either sends BuyBatchChapterRequest or reports a
 * recharge path. onUserInfoUpdated writes new account data back into the same batchInfo and
 * re-runs the pricing, while BatchBuyListener tells the host when to close.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.talnoria.tapRead.view.widget.GridSpacingDecoration;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.model.PayInfo;
import com.tortemex.fread.bookview.request2.BuyBatchChapterRequest;
import com.tortemex.fread.bookview.view.dialog.buybatch.BuyBatchAdapter;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.manager.DirectoryManager;
import com.tortemex.fread.bookview.view.download.manager.DownloadTaskManager;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.bookview.view.download.state.DownloadPlaceholder;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.melrevia.common.util.ScreenUtils;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * taskInfo and setDetailLayout come from DownloadDialog. The views are looked up in showBatch, not
 * in onCreate, so showBatch must run before any update or click method touches them.
 */
public class BatchBuyDialog extends DownloadDialog {
    private BatchBuyListener listener;
    private ImageView closeButton;
    private TextView currentChapterView, startChapterNameView, priceView, vipPriceView, vipExclusiveView;
    private TextView getScrollsView, balanceView, scrollsView;
    private TextView downloadDescView;
    private LinearLayout startChapterNameLayout, firstChargeLayout;
    private RelativeLayout downloadLayout, autoDownloadLayout, bottomButtonLayout;
    private CheckBox downloadCheckBox;
    private LinearLayout firstChargePreferentialLayout, purchaseRechargeLayout, vipDescLayout;
    private TextView firstChargeButton, vipDescView;
    /**
     * Batch list for the current showing. showBatch replaces it and onUserInfoUpdated changes it
     * in place, so the balance and membership flags that updatePrice reads stay current.
     */
    private BatchListInfo batchInfo;
    /**
     * Position of the chosen batch in the adapter. It starts at 0, so a buy click on a type 0 list
     * before any tap uses the first batch.
     */
    private int selectedIndex;
    private Button buyButton;
    private TextView titleView;
    /**
     * Set by updatePrice to true when the selected batch costs no more than balance plus scrolls.
     * onClick uses it to choose between buying and recharging, and initEmptyLayout resets it.
     */
    private boolean canBuy = true;
    /**
     * Becomes true after a successful purchase and is never reset. The close icon calls the
     * listener's onClose only when it is set.
     */
    private boolean purchased = false;
    private String bookId;
    private int chapterIndex;
    private BuyBatchAdapter batchAdapter;
    protected AppCompatActivity activity;

    /**
     * Guards the spacing decoration so that repeated showBatch calls on the same RecyclerView add
     * it once instead of stacking extra spacing.
     */
    private boolean decorationAdded = false;

    public BatchBuyDialog(AppCompatActivity ctx) {
        super(ctx);
        this.activity = ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only puts the batch layout into the parent's detail area; view references are resolved
        // later, in showBatch.
        setDetailLayout(R.layout.fy_buy_batch_layout);
    }

    /**
     * 更新付费相关UI
     */
    private void updatePayViews(BatchListInfo batchInfo) {
        if (batchInfo != null && batchInfo.getPayInfo() != null) {
            TextPaint textPaint;
            // For a monthly member, the full price in vipPriceView is struck through and the VIP
            // tag is shown. Otherwise both are hidden and all paint flags are cleared, which also
            // turns off anti-aliasing on that view.
            if (batchInfo.getPayInfo().getIsMonthly()) {
                vipPriceView.setVisibility(View.VISIBLE);
                vipExclusiveView.setVisibility(View.VISIBLE);
                textPaint = vipPriceView.getPaint();
                textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//删除线、抗锯齿
            } else {
                vipPriceView.setVisibility(View.GONE);
                vipExclusiveView.setVisibility(View.GONE);
                textPaint = vipPriceView.getPaint();
                textPaint.setFlags(0);
            }
        }
    }

    private void selectBatch(BatchListInfo batchInfo, int selectedIndex) {
        //选中某一项后显示代币充值布局
        if (purchaseRechargeLayout != null) {
            if (purchaseRechargeLayout.getVisibility() != View.VISIBLE) {
                purchaseRechargeLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
            }
        }

        this.selectedIndex = selectedIndex;
        // Keeps a single selection by rewriting every item's isChecked so only selectedIndex stays
        // checked, then redraws the whole grid.
        for (int i = 0; i < batchAdapter.getItems().size(); i++) {
            batchAdapter.getItems().get(i).isChecked = selectedIndex == i ? true : false;
        }
        batchAdapter.notifyDataSetChanged();

        BatchInfo selectedBatch = batchAdapter.getItems().get(selectedIndex);

        //子项数据改变后更新UI
        updatePrice(batchInfo, selectedBatch);
    }

    private void updatePrice(BatchListInfo batchInfo, BatchInfo selectedBatch) {

        if (selectedBatch == null) {
            return;
        }

        // price is the full batch price and tagPrice the monthly member price. vipPriceView always
        // shows the full price; priceView shows whichever price applies to this user.
        int price = selectedBatch.getPrice();
        int tagPrice = selectedBatch.getMonthlyChapterPrice();

        // Account values come from the field, not the parameter, so they include any balance
        // written by onUserInfoUpdated.
        int balance = this.batchInfo.getAccountInfo().getBalance();
        int scrolls = this.batchInfo.getAccountInfo().getScrolls();

        vipPriceView.setText(price + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));


        getScrollsView.setText(selectedBatch.getScrolls() + FrameworkApp.application.getString(R.string.fy_book_scroll));

        //已开通包月，显示包月价格
        if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsMonthly()) {
            priceView.setText(tagPrice + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
        } else {
            //显示章节价格
            priceView.setText(price + FrameworkApp.application.getString((R.string.fy_book_coin_or_scroll)));
        }

        //余额不足时提示直充
        //判断是否第一次充值的用户
        //当开通了包月并且章节结尾购买仅需要包月价格
        int tag = 0;
        // tag is the amount this user pays. Example: price 100, monthly price 60, balance 30,
        // scrolls 40. A monthly member pays 60, which fits within 70, so canBuy is true and the
        // button reads pay now. A non-member pays 100, which exceeds 70, so canBuy is false and
        // the button shows the first-recharge or normal recharge text.
        if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsMonthly()) {
            tag = selectedBatch.getMonthlyChapterPrice();
        } else {
            tag = selectedBatch.getPrice();
        }
        if (tag > scrolls + balance) {
            buyButton.setText(
                    batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge() ?
                            FrameworkApp.application.getString(R.string.fy_not_enough_first_recharge) : FrameworkApp.application.getString(R.string.fy_not_enough_not_first_recharge));
            canBuy = false;
        } else {
            canBuy = true;
            buyButton.setText(FrameworkApp.application.getString(R.string.fy_string_pay_now));
        }
        // canLightReading is the opposite of the shortfall test above. For first-recharge users it
        // chooses between the promo layouts (affordable) and the first-charge button (not
        // affordable).
        boolean canLightReading = scrolls + balance >= tag ? true : false;
        updateFirstChargeViews(batchInfo, canLightReading);
        //如果不具备直读资格，则展示点击充值按钮
        updateFirstChargeButton(batchInfo, canLightReading);
    }

    /**
     * Sets up and shows the dialog for one batch list. taskInfo must be non-null because its book
     * id and chapter are read at once. listInfo is also used before its null check, in
     * getBalanceStr and getBatchInfoList.
     */
    public void showBatch(final BatchListInfo listInfo, DownloadRecord taskInfo) {
        startLoading();
        // Kept for the purchase callback, which writes chapterIndex back into it before
        // downloading.
        this.taskInfo = taskInfo;
        this.batchInfo = listInfo;
        //初始化View
        titleView = (TextView) findViewById(R.id.tv_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        currentChapterView = (TextView) findViewById(R.id.tv_download_current_chapter);

        downloadLayout = (RelativeLayout) findViewById(R.id.rl_dowload);
        downloadDescView = (TextView) findViewById(R.id.tv_download_desc);
        startChapterNameLayout = (LinearLayout) findViewById(R.id.ll_start_chapter_name);
        startChapterNameView = (TextView) findViewById(R.id.tv_start_chapter_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        vipPriceView = (TextView) findViewById(R.id.tv_vip_price);
        vipExclusiveView = (TextView) findViewById(R.id.tv_vip_exclusive);
        getScrollsView = (TextView) findViewById(R.id.tv_get_scrolls);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        scrollsView = (TextView) findViewById(R.id.tv_scrolls);
        firstChargeLayout = (LinearLayout) findViewById(R.id.ll_first_charge);
        autoDownloadLayout = (RelativeLayout) findViewById(R.id.rl_automatic_download);
        downloadCheckBox = (CheckBox) findViewById(R.id.cb_download);
        firstChargePreferentialLayout = (LinearLayout) findViewById(R.id.ll_first_charge_preferential);
        purchaseRechargeLayout = (LinearLayout) findViewById(R.id.ll_purchase_recharge);
        firstChargeButton = (TextView) findViewById(R.id.tv_first_charge_btn);
        vipDescView = (TextView) findViewById(R.id.tv_vip_desc);
        vipDescLayout = (LinearLayout) findViewById(R.id.ll_vip_desc);
        buyButton = (Button) findViewById(R.id.fy_buy_batch_layout_btn_buy);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.rl_bottom_btn);


        batchInfo = listInfo;
        // Book id and chapter are captured once here and reused by the purchase request and every
        // analytics report in this showing.
        bookId = taskInfo.getBookId();
        chapterIndex = taskInfo.getChapterNum();

        Spanned htmlText = Html.fromHtml(listInfo.getBalanceStr());
        SystemLineUtils.parseCode("htmlText:" + htmlText);
        String txt = htmlText.toString().replaceAll("余额", "\n");
        SystemLineUtils.parseCode("txt:" + txt);
        if (listInfo != null && listInfo.getAccountInfo() != null) {
            balanceView.setText(listInfo.getAccountInfo().getBalance() + FrameworkApp.application.getString(R.string.fy_book_coin));
            scrollsView.setText(listInfo.getAccountInfo().getScrolls() + FrameworkApp.application.getString(R.string.fy_book_scroll));
        }


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns, matching the span count given to the spacing decoration below, with 15 dp
        // gaps.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        batchAdapter = new BuyBatchAdapter(listInfo.getBatchInfoList(), activity);
        recyclerView.setAdapter(batchAdapter);
        if (!decorationAdded) {
            recyclerView.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils.dpToPx(activity, 15), false));
            decorationAdded = true;
        }
        // Each tap reports an event chosen by exit type, then selects the tapped position, which
        // reprices and may switch layouts.
        batchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                reportClick(listInfo,
                        "IF_READER_BATCH_BUY_SUK",
                        "IF_READER_DOWN_POPUP_SKU",
                        "IF_BOOK_DETAIL_DOWN_POPUP_SKU",
                        "IF_DIRECTORY_DOWN_POPUP_SKU"
                );
                selectBatch(batchInfo, position);
            }
        });
        // Must come after the findViewById calls above, because it registers this dialog as the
        // click handler on five of those views.
        loadChapterList();//设置监听


        if (listInfo != null && listInfo.getPayInfo() != null) {
            startChapterNameView.setText(TextSpanUtils.isEmptyText(listInfo.getPayInfo().getChapterName()) ?
                    activity.getString(R.string.string_no_data) : listInfo.getPayInfo().getChapterName());
        }

        // These calls split the views by list type. Type 0 shows the download title, download area
        // and description. Any other type shows the recharge area, the start chapter name and the
        // auto download option instead.
        updateDownloadTitle(listInfo);
        updateDownloadLayout(listInfo);
        updateRechargeLayout(listInfo);
        updatePayViews(listInfo);
        updateVipDesc(listInfo);
        updateAutoDownload(listInfo);

        // Type 1 lists preselect the first batch so the prices and buy button are filled at once.
        // Type 0 lists leave prices unset until the user taps a batch.
        if (listInfo != null && listInfo.getType() == 1) {
            selectBatch(listInfo, 0);
        }
        super.startLoading();
    }

    public void onDownloadEvent(BatchBuyListener listener) {
        this.listener = listener;
    }

    /**
     * Applies refreshed account data. For a monthly member after a successful buy, the directory
     * is refreshed, onBuySuccess fires only for exit type 11, and the host is asked to close.
     * Otherwise the balance, scrolls and membership flags are copied into batchInfo, and the
     * current selection is repriced so canBuy and the button text match the new balance.
     */
    public void onUserInfoUpdated(UserInfo userinfo, boolean buySuccess) {
        if (batchInfo != null && batchInfo.getAccountInfo() != null) {
            if (userinfo != null) {
                //先判断是否开通会员
                if (userinfo.isMonthly().equals("1") && buySuccess) {
                    if (!TextSpanUtils.isEmptyText(bookId)) {
                        DirectoryManager.getInstance().requestDirectory(activity, bookId, false, null);
                    }
                    if (batchInfo.getExit_type() == 11 && listener != null) {
                        listener.onBuySuccess();
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                } else {
                    // Integer.valueOf throws NumberFormatException if the balance or scrolls
                    // string is not numeric.
                    batchInfo.getAccountInfo().setBalance(Integer.valueOf(userinfo.getBalance()));
                    batchInfo.getAccountInfo().setScrolls(Integer.valueOf(userinfo.getScrolls()));

                    balanceView.setText(batchInfo.getAccountInfo().getBalance() + FrameworkApp.application.getString(R.string.fy_book_coin));
                    scrollsView.setText(batchInfo.getAccountInfo().getScrolls() + FrameworkApp.application.getString(R.string.fy_book_scroll));

                    //更新是否为包月套餐
                    if (batchInfo.getPayInfo() != null && !TextSpanUtils.isEmptyText(userinfo.isMonthly())) {
                        batchInfo.getPayInfo().setIsMonthly(userinfo.isMonthly().equals("1") ? true : false);
                        batchInfo.getPayInfo().setIsFirstRecharge(userinfo.getIsFirstRecharge() == 1 ? true : false);
                        if (!TextSpanUtils.isEmptyText(userinfo.isMonthly())) {
                            updatePayViews(batchInfo);
                            updateVipDesc(batchInfo);
                        }
                        // Re-running selectBatch also reveals the recharge area if it was still
                        // hidden.
                        selectBatch(batchInfo, selectedIndex);
                    }
                }
            }
        }

    }

    private void updateDownloadTitle(BatchListInfo batchInfo) {
        if (batchInfo != null) {
            // Type 0 gets the download title and any other type the preferential-reading title. A
            // null list falls back to the download title.
            titleView.setText(batchInfo.getType() == 0 ? activity.getString(R.string.fy_chanpter_download) : activity.getString(R.string.fy_preferential_reading));
        } else {
            titleView.setText(activity.getString(R.string.fy_chanpter_download));
        }
    }


    /**
     * Shown only to first-recharge users who can already afford the batch. Type 1 gets the
     * preferential layout, type 0 the plain first-charge layout, and any other type neither.
     */
    private void updateFirstChargeViews(BatchListInfo batchInfo, boolean canLightReading) {
        if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge() && canLightReading) {
            firstChargePreferentialLayout.setVisibility(batchInfo.getType() == 1 ? View.VISIBLE : View.GONE);
            firstChargeLayout.setVisibility(batchInfo.getType() == 0 ? View.VISIBLE : View.GONE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
            firstChargePreferentialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Complements updateFirstChargeViews: the same first-recharge user sees this button only when
     * the batch is not affordable.
     */
    private void updateFirstChargeButton(BatchListInfo batchInfo, boolean canLightReading) {
        if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge() && !canLightReading) {
            firstChargeButton.setVisibility(View.VISIBLE);
        } else {
            firstChargeButton.setVisibility(View.GONE);
        }
    }


    /**
     * info must be non-null here, unlike in most of the other update methods.
     */
    private void updateDownloadLayout(BatchListInfo info) {
        if (downloadLayout != null) {
            downloadLayout.setVisibility(info.getType() == 0 ? View.VISIBLE : View.GONE);
        }
        if (downloadDescView != null) {
            downloadDescView.setVisibility(info.getType() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRechargeLayout(BatchListInfo info) {
        if (purchaseRechargeLayout != null) {
            purchaseRechargeLayout.setVisibility(info.getType() == 0 ? View.GONE : View.VISIBLE);
        }

        if (startChapterNameLayout != null) {
            startChapterNameLayout.setVisibility(info.getType() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateVipDesc(BatchListInfo info) {
        if (info != null && info.getPayInfo() != null) {
            PayInfo payInfo = info.getPayInfo();
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // membership changes.
            vipDescLayout.setVisibility(payInfo.getIsMonthly() ? View.INVISIBLE : View.VISIBLE);
            vipDescView.setText(TextSpanUtils.isEmptyText(payInfo.getMonthlyDes()) ? activity.getString(R.string.string_no_data) : payInfo.getMonthlyDes());
        }
    }

    private void updateAutoDownload(BatchListInfo info) {
        // Visible only for type 1; otherwise it is INVISIBLE, which also keeps its space.
        autoDownloadLayout.setVisibility(info != null && info.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs when the close icon is tapped. It calls the listener's shouldIntercept, ignores the
     * return value, and resets canBuy so the next showing starts from the buy state.
     */
    public void initEmptyLayout() {
        if (listener != null) {
            listener.shouldIntercept();
        }
        canBuy = true;
    }

    /**
     * Only wires click handlers; each of these views routes to onClick.
     */
    private void loadChapterList() {
        bottomButtonLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        vipDescLayout.setOnClickListener(this);
        firstChargePreferentialLayout.setOnClickListener(this);
    }

    /**
     * Used by both recharge paths in onClick. When a pay service exists, it asks that service to
     * show its loading state for this activity.
     */
    private void loadChapterFromCache() {
        PayService service = Router.getPayService();
        if (service != null) {
            service.setLoadingVisible(activity, true);
        }
    }


    /**
     * Returns whether the dialog is currently showing.
     */
    public boolean initViews() {
        return isShowing();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        SystemLineUtils.defaultCode();
        super.dismiss();
    }


    /**
     * Dispatches by view id. The bottom button buys when canBuy is set; otherwise it reports a
     * welfare or recharge event and hands off to the pay service. The close icon calls onClose
     * only after a purchase, and the first-charge layouts and the VIP row report their own events.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_bottom_btn) {
            if (canBuy) {
                reportClick(batchInfo,
                        downloadCheckBox.isChecked() ? "IF_READER_BATCH_BUY_DOWN" : "IF_READER_BATCH_BUY_PAY",
                        downloadCheckBox.isChecked() ? "IF_READER_ALL_BUY_DOWN" : "IF_READER_DOWN_POPUP_PAY",
                        "IF_BOOK_DETAIL_DOWN_POPUP_PAY",
                        "IF_DIRECTORY_DOWN_POPUP_WELFARE"
                );
                // The batch id comes from the list at selectedIndex, the same index that
                // updatePrice priced.
                String batchId = batchInfo.getBatchInfoList().get(selectedIndex).getBatchId();
                new BuyBatchChapterRequest(bookId, batchId, chapterIndex, activity, new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (batchInfo != null) {
                            SystemLineUtils.isValid(taskInfo);
                            if (taskInfo != null) {
                                // Restores the chapter captured in showBatch before the task is
                                // used for downloading.
                                taskInfo.setChapterNum(chapterIndex);
                                // A purchase is followed by a download for every type 0 list, and
                                // for a type 1 list only when the download box is ticked.
                                // Otherwise only the directory is refreshed, and a
                                // DownloadPlaceholder event is posted once it loads; errors are
                                // ignored.
                                if ((batchInfo.getType() == 1 && downloadCheckBox.isChecked())
                                        || batchInfo.getType() == 0) {
                                    SystemLineUtils.parseCode("buy finish need download");

                                    DownloadTaskManager.getInstance().loadDirectoryAndDownload(activity, taskInfo);
                                } else {
                                    SystemLineUtils.parseCode("buy finish no need download");
                                    //此时仅仅更新目录即可
                                    DirectoryManager.getInstance().requestDirectory(activity, bookId, false, new DirectoryManager.DirectoryCallback() {
                                        @Override
                                        public void onSuccess(BookDirectoryList data) {
                                            EventBus.getDefault().post(new DownloadPlaceholder());
                                        }

                                        @Override
                                        public void onError(String errorMsg) {

                                        }
                                    });
                                }
                            }
                        }

                        SystemLineUtils.compareValues("FYBuyBatchChapterRequest", "FYBuyBatchChapterRequest success");
                        // purchased is set just before the check, so after a successful buy a
                        // registered listener is always asked to close.
                        purchased = true;
                        FYAnalyticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_success), false);
                        if (listener != null && purchased) {
                            listener.onClose();
                        }
                    }

                    @Override
                    public void onResult(String msg) {
                        // On failure the returned message is shown after the purchase-failed text.
                        CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_faild) + msg, false);
                    }
                });

            } else {
                // Not enough funds: first-recharge users report the welfare event and everyone
                // else the recharge event. Both then go to the pay service.
                if (batchInfo != null && batchInfo.getPayInfo().getIsFirstRecharge()) {
                    reportClick(batchInfo,
                            "IF_READER_BATCH_BUY_WELFARE_BTN",
                            "IF_READER_DOWN_POPUP_WELFARE_BTN",
                            "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE_BTN",
                            "IF_DIRECTORY_DOWN_POPUP_WELFARE_BTN"
                    );
                } else {
                    reportClick(batchInfo,
                            "IF_READER_BATCH_BUY_RECHARGE",
                            "IF_READER_DOWN_RECHARGE",
                            "IF_BOOK_DETAIL_DOWN_RECHARGE",
                            "IF_DIRECTORY_DOWN_RECHARGE"
                    );
                }
                loadChapterFromCache();
            }
        } else if (v.getId() == R.id.iv_close) {
            reportClick(batchInfo,
                    "IF_READER_BATCH_BUY_CLOSE",
                    "IF_READER_DOWN_CLOSE",
                    "IF_BOOK_DETAIL_DOWN_CLOSE",
                    "IF_DIRECTORY_DOWN_CLOSE"
            );
            if (listener != null && purchased) {
                listener.onClose();
            }
            initEmptyLayout();
        } else if (v.getId() == R.id.ll_first_charge || v.getId() == R.id.ll_first_charge_preferential) {
            reportClick(batchInfo,
                    "IF_READER_BATCH_BUY_WELFARE",
                    "IF_READER_DOWN_POPUP_WELFARE",
                    "IF_BOOK_DETAIL_DOWN_POPUP_WELFARE",
                    "IF_DIRECTORY_DOWN_POPUP_WELFARE"
            );
            loadChapterFromCache();
        } else if (v.getId() == R.id.ll_vip_desc) {
            // Before reporting, asks the pay service, if there is one, to check the pay
            // environment.
            PayService service = Router.getPayService();
            if (service != null) {
                service.checkPayEnvironment(activity);
            }

            // Chooses the event by comparing the trimmed description text with a fixed literal: a
            // match reports the FREE event, anything else the DISCOUNT event.
            if (vipDescView.getText().toString().trim().equals("免费")) {
                reportClick(batchInfo,
                        "IF_READER_BATCH_BUY_MEMBER_FREE",
                        "IF_READER_DOWN_POPUP_MEMBER_FREE",
                        "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_FREE",
                        "IF_DIRECTORY_DOWN_POPUP_MEMBER_FREE"
                );
            } else {
                reportClick(batchInfo,
                        "IF_READER_BATCH_BUY_MEMBER_DISCOUNT",
                        "IF_READER_DOWN_POPUP_MEMBER_DISCOUNT",
                        "IF_BOOK_DETAIL_DOWN_POPUP_MEMBER_DISCOUNT",
                        "IF_DIRECTORY_DOWN_POPUP_MEMBER_DISCOUNT"
                );
            }
        }
    }

    /**
     * Records one analytics event chosen by exit type: 13 picks tag1, 11 tag2, 10 tag3 and 12
     * tag4, and any other value keeps the initial tag. The same tag is sent again with a map
     * holding the book id, the chapter index, a blank url and a fixed type value. batchInfo must
     * be non-null.
     */
    private void reportClick(BatchListInfo batchInfo, String tag1, String tag2, String tag3, String tag4) {
        String tag = "";
        if (batchInfo.getExit_type() == 13) {
            tag = tag1;
        } else if (batchInfo.getExit_type() == 11) {
            tag = tag2;
        } else if (batchInfo.getExit_type() == 10) {
            tag = tag3;
        } else if (batchInfo.getExit_type() == 12) {
            tag = tag4;
        }
        FYAnalyticsHelper.recordEvent(activity, tag);
        Map<String, Object> map = new HashMap();
        // Sends the book id, or a blank value when none was captured.
        map.put("bookid", "" + (!TextUtils.isEmpty(bookId) ? bookId : ""));
        map.put("url", "");
        map.put("chapter", chapterIndex);
        map.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithMap(activity, tag, map);
    }

    /**
     * 展示弹窗
     */
    @Override
    public void startLoading() {
        // Overrides the parent's loading hook to just show the dialog. showBatch calls it first,
        // then calls the parent's version at the end.
        show();
    }


    /**
     * Callbacks to the host. onBuySuccess fires after a monthly member's successful buy from exit
     * type 11. onClose fires when the dialog should close after a purchase. shouldIntercept is
     * called when the close icon is tapped.
     */
    public interface BatchBuyListener {
        void onBuySuccess();

        void onClose();

        boolean shouldIntercept();
    }
}
