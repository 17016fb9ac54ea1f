/*
 * A purchase dialog for audio chapters. It shows a three-column grid of buy options, the price and
 * gift of the chosen option, the user's balance and two recharge entries. onCreate inflates
 * dialog_buy and binds the views, so bindData, which writes to those views, must come after the
 * dialog is created. updateAccount may follow whenever the balance changes. Tapping a grid cell
 * runs selectItem, which stores the position that updateAccount and the buy button later read. The
 * buy button passes the chosen option to BuyCallback.
 */
package com.tortemex.audiobooklib.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.routerlib.Router;
import com.tortemex.android.routerlib.b.PayService;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.BuyBatchAdapter;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.util.BuyPresenter;
import com.tortemex.audiobooklib.util.TextUtil;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.baseview.ItemClickListener;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.melrevia.common.util.ScreenUtils;
import com.talnoria.tapRead.view.widget.GridSpacingDecoration;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.ChargeReminder;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class BatchBuyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The buy button calls this according to the option's type. onChapterBuy is used for
     * TYPE_BATCH options and gets 1 when the auto-buy box is checked, 0 otherwise. onBatchBuy is
     * used for TYPE_ALBUM options and gets the option's batch id.
     */
    public interface BuyCallback {

        /**
         * 单集购买
         *
         */
        void onChapterBuy(int automatic);

        /**
         * 批量购买
         *
         * @param batchId
         */
        void onBatchBuy(String batchId);

    }

    private TextView chapterNameView;
    private TextView titleView;
    private TextView priceView;
    private TextView giftView;
    private TextView balanceView, chargeTopView, rechargeView;
    private LinearLayout chargeLayout, chargeButtonLayout, autoBuyLayout;
    private Button buyButton;
    private CheckBox autoBuyCheckBox;

    private BookDirectoryBean chapter;
    private AudioBatchListInfo batchListInfo;
    private BookIBean book;
    private String bookId;
    private String chapterId;

    /**
     * Index of the chosen option in batchAdapter's items. It starts at 0 and only selectItem
     * changes it, so before any tap the first item is the one priced and bought.
     */
    private int selectedPosition;
    /**
     * A BuyPresenter type set by bindData. It decides which panels are visible and which welfare
     * event the recharge button records.
     */
    private int buyType;
    private int autoBuy;//1 自动购买下一集 0不购买下一集

    private BuyCallback callback;
    private DialogInterface.OnDismissListener dismissListener;
    private BuyBatchAdapter batchAdapter;
    protected AppCompatActivity activity;
    /**
     * Gate for the low-balance toast. It is cleared once a shortfall is found, so repeated
     * updateAccount calls with the same shortfall queue the toast once. It is set again when the
     * balance covers the price or when close runs.
     */
    private boolean canShowHint = true;
    private boolean closed = false;
    /**
     * True when bindData passes true or when updateAccount sees getIsFirstRecharge() equal to 1.
     * It switches both recharge labels to the first-charge-gift text and the recharge click to the
     * welfare events.
     */
    private boolean firstRecharge;

    public BatchBuyDialog(AppCompatActivity context) {
        super(context);
        activity = context;
    }

    /**
     * Runs from onCreate after setContentView, so findViewById searches the dialog_buy layout.
     */
    private void bindViews() {
        chapterNameView = (TextView) findViewById(R.id.tv_chapter_name);
        titleView = (TextView) findViewById(R.id.fy_buy_chapter_layout_tv_title);
        priceView = (TextView) findViewById(R.id.fy_buy_chapter_layout_tv_price);
        giftView = (TextView) findViewById(R.id.fy_buy_chapter_layout_tv_price2);
        balanceView = (TextView) findViewById(R.id.fy_buy_chapter_layout_tv_balance);
        chargeLayout = (LinearLayout) findViewById(R.id.fy_buy_batch_layout_btn_charge);
        chargeTopView = (TextView) findViewById(R.id.tv_recharge_top);
        buyButton = (Button) findViewById(R.id.fy_buy_batch_layout_btn_buy);
        // The top charge row goes straight to recharge without recording an event, unlike the
        // charge button below it.
        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BatchBuyDialog.class);
                openRecharge();
            }
        });
        buyButton.setOnClickListener(this);
        findViewById(R.id.fy_buy_chapter_close_view).setOnClickListener(this);
        autoBuyCheckBox = (CheckBox) findViewById(R.id.fy_buy_chapter_layout_cb);
        autoBuyLayout = (LinearLayout) findViewById(R.id.ll_automatic);
        chargeButtonLayout = (LinearLayout) findViewById(R.id.ll_charge);
        rechargeView = (TextView) findViewById(R.id.tv_recharge);
        chargeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BatchBuyDialog.class);
                if (firstRecharge) {
                    // 针对专辑详情中的充值链接添加埋点
                    Map<String, String> map = new HashMap<>();
                    // A null book or book id, and a null chapter or blank chapter id, become empty
                    // strings, so the map never holds null values.
                    map.put("bookid", book != null && book.getBookId() != null ? book.getBookId() : "");
                    map.put("url", "");
                    map.put("chapter", chapter != null && !TextUtil.isBlank(chapter.getChapterId()) ? chapter.getChapterId() : "");
                    map.put("type", "audioBookDetail");
                    // TYPE_ALBUM records the book-detail welfare event; any other buyType records
                    // the play-detail one.
                    FYAnalyticsHelper.recordEvent(activity, buyType == BuyPresenter.TYPE_ALBUM ? "IF_AUDIO_BOOK_DETAIL_BUY_WELFARE" : "IF_AUDIO_PLAY_DETAIL_BUY_WELFARE");
                    AnalyticsReporter.reportEventWithMap(this, buyType == BuyPresenter.TYPE_ALBUM ? "IF_AUDIO_BOOK_DETAIL_BUY_WELFARE" : "IF_AUDIO_PLAY_DETAIL_BUY_WELFARE", map);
                } else {

                    FYAnalyticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_RECHANGE_CLICK");
                }

                openRecharge();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Three columns, matching the span count given to GridSpacingDecoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter starts with no items; bindData fills it through replaceItems.
        batchAdapter = new BuyBatchAdapter(null, activity);
        recyclerView.setAdapter(batchAdapter);
        // The 15dp spacing is converted to pixels for the current screen.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, ScreenUtils.dpToPx(activity, 15), false));
        batchAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object object, int position) {
                selectItem(position);
            }
        });
    }

    /**
     * Both recharge rows end here. If the router returns a pay service, it is asked to show its
     * loading state on the activity. A pending charge is then marked with ChargeReminder.
     */
    private void openRecharge() {
        PayService gotoRecharge2 = Router.getPayService();
        if (gotoRecharge2 != null) {
            gotoRecharge2.setLoadingVisible(activity, true);
        }
        ChargeReminder.markPending();
    }

    /** 关闭弹窗*/
    public void close() {
        FYAnalyticsHelper.recordEvent(activity, "IF_AUDIOBOOK_CLOSE_CLICK");
        dismiss();
        // Resetting the gate lets the low-balance toast appear again the next time updateAccount
        // finds a shortfall.
        canShowHint = true;
        closed = true;
    }

    /**
     * Checks one grid option, records the choice, and shows that option's price and gift. The
     * position must lie within the adapter's items, and bindData must have run, because
     * batchListInfo's account is read.
     */
    public void selectItem(int position) {
        selectedPosition = position;
        AudioBatchInfo info = (AudioBatchInfo) batchAdapter.getItems().get(position);
        if (info != null) {
            HashMap<String, String> params = new HashMap<>();

            params.put("position", position + "");
            // The parameter key is the same event name as the event itself: type 0 gives the
            // buy-number event, any other type the select event. For position 2 the value reads
            // 位置：2.
            params.put(info.getType() == 0 ? "IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK" : "IF_AUDIOBOOK_SELECT_CLICK", "位置：" + position);

            FYAnalyticsHelper.recordEventWithParams(activity, info.getType() == 0 ? "IF_AUDIOBOOK_SELECT_BUY_NUM_CLICK" : "IF_AUDIOBOOK_SELECT_CLICK", params);
        }
        // Exactly one item ends up checked. For position 1 in a list of three, items 0 and 2 get
        // false and item 1 gets true; notifyDataSetChanged then redraws them all.
        for (int i = 0; i < batchAdapter.getItems().size(); i++) {
            ((AudioBatchInfo) batchAdapter.getItems().get(i)).isChecked = position == i;
        }
        batchAdapter.notifyDataSetChanged();
        AudioBatchInfo batchInfo = (AudioBatchInfo) batchAdapter.getItems().get(position);
        int price = batchInfo.getPrice();
        int balance = batchListInfo.getAccountInfo().getBalance();
        int scrolls = batchListInfo.getAccountInfo().getScrolls();
        priceView.setText(price + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
        giftView.setText(FrameworkApp.application.getString(R.string.fy_gift) + batchInfo.getScrolls() +
                FrameworkApp.application.getString(R.string.fy_book_scroll));
        // Here the button always reads pay, whatever the balance; updateAccount is where it can
        // switch to the recharge label.
        buyButton.setText(FrameworkApp.application.getString(R.string.fy_click_pay));
    }

    /**
     * Stores the purchase context, fills the title, header, balance and recharge labels, and sets
     * panel visibility by type. It then replaces the grid items. book must be non-null, because
     * its id is read right away.
     */
    public void bindData(int type, AudioBatchListInfo batchListInfo, BookIBean book, BookDirectoryBean chapterId, boolean firstRecharge) {
        SystemLineUtils.isValid(batchListInfo);
        this.buyType = type;
        this.autoBuy = autoBuy;
        this.book = book;
        this.chapterId = this.chapterId;
        // A blank book id is stored as an empty string.
        this.bookId = TextUtil.isBlank(book.getBookId()) ? "" : book.getBookId();

        this.chapter = chapterId;
        this.batchListInfo = batchListInfo;
        this.firstRecharge = firstRecharge;

        batchListInfo.getAccountInfo();
        // The title shows the chapter's name, or the no-data string when the chapter or its name
        // is null.
        titleView.setText(chapterId != null && chapterId.getChapterName() != null ? chapterId.getChapterName() : activity.getString(R.string.string_no_data));
        // TYPE_BATCH shows the select-program header; any other type shows the initial-program
        // one.
        chapterNameView.setText(type == BuyPresenter.TYPE_BATCH ? activity.getString(R.string.string_select_progream) : activity.getString(R.string.string_initial_progream));
        //购买处的余额消息
        balanceView.setText(Html.fromHtml(batchListInfo.getBalanceStr()));
        // 批量充值
        chargeLayout.setVisibility(type == BuyPresenter.TYPE_ALBUM ? View.VISIBLE : View.GONE);
        // 批量充值
        chargeTopView.setText(this.firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
        // 单集购买
        autoBuyLayout.setVisibility(type == BuyPresenter.TYPE_BATCH ? View.VISIBLE : View.GONE);
        // Both recharge labels use the same firstRecharge choice, so they show the same text.
        rechargeView.setText(this.firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));

        // selectedPosition is not reset here, so it keeps any earlier value, which is 0 on the
        // first bind.
        batchAdapter.replaceItems(batchListInfo.getBatchInfoList());

    }

    public void setCallback(BuyCallback callback) {
        this.callback = callback;
    }

    /**
     * Refreshes the stored scroll and balance counts from a UserInfo and redraws everything that
     * depends on them. It does nothing unless info has non-blank scrolls and balance and bindData
     * has supplied an account. The counts go through Integer.valueOf, so a non-numeric string
     * throws NumberFormatException.
     */
    public void updateAccount(UserInfo info) {
        if (null != info && !TextUtil.isBlank(info.getScrolls()) && !TextUtil.isBlank(info.getBalance())
                && null != batchListInfo && null != batchListInfo.getAccountInfo()) {
            firstRecharge = info.getIsFirstRecharge() == 1;
            batchListInfo.getAccountInfo().setScrolls(Integer.valueOf(info.getScrolls()));
            batchListInfo.getAccountInfo().setBalance(Integer.valueOf(info.getBalance()));
            // Reads the option at selectedPosition, which is 0 if selectItem has not run.
            AudioBatchInfo batchInfoSelect = (AudioBatchInfo) batchAdapter.getItems().get(selectedPosition);
            int price = batchInfoSelect.getPrice();
            //购买处的余额消息
            balanceView.setText(Html.fromHtml(batchListInfo.getBalanceStr()));
            // 批量充值
            chargeLayout.setVisibility(buyType == BuyPresenter.TYPE_ALBUM ? View.VISIBLE : View.GONE);
            // 批量充值
            chargeTopView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
            // 单集购买
            autoBuyLayout.setVisibility(buyType == BuyPresenter.TYPE_BATCH ? View.VISIBLE : View.GONE);
            rechargeView.setText(firstRecharge ? activity.getString(com.tortemex.android.common.R.string.fy_first_charge_gift) : activity.getString(com.tortemex.android.common.R.string.fy_immediate_recharge));
            priceView.setText(price + FrameworkApp.application.getString(R.string.fy_book_coin_or_scroll));
            giftView.setText(FrameworkApp.application.getString(R.string.fy_gift) + batchInfoSelect.getScrolls() +
                    FrameworkApp.application.getString(R.string.fy_book_scroll));
            // Scrolls count toward the price together with the balance. With price 100, balance 60
            // and scrolls 30, 100 > 90, so the button offers recharge; with scrolls 40 it reads
            // pay.
            if (price > batchListInfo.getAccountInfo().getBalance() + batchListInfo.getAccountInfo().getScrolls()) {
                buyButton.setText(FrameworkApp.application.getString(R.string.fy_immediate_recharge));
                if (canShowHint) {
                    // The toast is posted to run later on the UI thread, and its y offset is the
                    // button's bottom edge, getY plus getHeight.
                    chargeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(getContext().getString(R.string.your_balance_is_not_enough), false, 0, (int) (buyButton.getY() + buyButton.getHeight()));
                        }
                    });
                }
                // Cleared even when no toast was queued, so the hint stays off until the balance
                // suffices or close runs.
                canShowHint = false;
            } else {
                canShowHint = true;
                buyButton.setText(FrameworkApp.application.getString(R.string.fy_click_pay));
            }
        }
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Handles the buy button and the close view and ignores other ids. The option's own type, not
     * buyType, chooses the callback.
     */
    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, BatchBuyDialog.class);
        if (v.getId() == R.id.fy_buy_batch_layout_btn_buy) {
            AudioBatchInfo info = (AudioBatchInfo) batchAdapter.getItems().get(selectedPosition);
            // A null option at the selected position ends the click with no event and no callback.
            if (null == info) {
                return;
            }
            String batchId = info.getBatchId();
            int type = info.getType();
            if (type == BuyPresenter.TYPE_ALBUM) {
                FYAnalyticsHelper.recordEvent(activity, "IF_AUDIOBOOK_BATCHT_BUY__CLICK");
                // Without a callback the event is still recorded, but nothing is bought.
                if (null != callback) {
                    callback.onBatchBuy(batchId);
                }
            } else if (type == BuyPresenter.TYPE_BATCH) {
                FYAnalyticsHelper.recordEvent(activity, "IF_AUDIOBOOK_CHAPTER_BUY__CLICK");
                if (null != callback) {
                    // autoBuy is read from the checkbox at the moment of the click, so the box
                    // only affects single-chapter purchases.
                    autoBuy = autoBuyCheckBox.isChecked() ? 1 : 0;
                    callback.onChapterBuy(autoBuy);
                }
            }
        } else if (v.getId() == R.id.fy_buy_chapter_close_view) {
            // This event is recorded first, and close() then records its own close event, so one
            // tap logs both.
            FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSTORE_CLOSE_BATCH_CLICK");
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes first, so that bindViews finds the dialog_buy views. Touching
        // outside the dialog cancels it.
        setContentView(R.layout.dialog_buy);
        super.initDialog(savedInstanceState);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is kept in a field and also passed to the base Dialog.
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }
}
