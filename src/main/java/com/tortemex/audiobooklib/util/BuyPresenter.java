/*
 * Handles chapter and album purchases for the audio player. An entry call (getBuyInfo,
 * getBuyBatchInfo or startBuy) stores the book, chapter and position in fields, fetches price and
 * account data where needed, and then buys at once, posts a PlayDetailShowDialogEvent, or checks
 * first-recharge status and opens a BatchBuyDialog whose choices come back through BuyCallback.
 * The purchase requests read those stored fields rather than arguments, so a later entry call
 * replaces the context of an earlier one. Success is announced by a BuySuccessEvent on the
 * EventBus, failure by a toast.
 */
package com.tortemex.audiobooklib.util;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.request2.BuyBatchChapterInfoRequest;
import com.tortemex.audiobooklib.audio.request2.BuyChapterRequest;
import com.tortemex.audiobooklib.audio.request2.GetBuyBatchChapterRequest;
import com.tortemex.audiobooklib.audio.request2.PayChapterDialogRequest;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.request.interaction.FirstRechargeRequest;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.MvpAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BuyPresenter implements BatchBuyDialog.BuyCallback {
    /**
     * 购买专辑
     */
    public static int EVENT_ALBUM_BUY = 120;
    /**
     * type=批量购买
     */
    public static int TYPE_BATCH = 0;
    /**
     * 批量购买
     */
    public static int EVENT_BATCH_BUY = 110;
    /**
     * 单章购买
     */
    public static int EVENT_SINGLE_BUY = 10;
    /**
     * 专辑
     */
    public static int TYPE_ALBUM = 1;
    /**
     * 批量请求
     */
    public static int EVENT_BATCH_REQUEST = 20;
    /**
     * Created on the first showBuyDialog and reused after that; null until then, as on the
     * auto-buy path.
     */
    private BatchBuyDialog buyDialog;
    private String chapterId;
    private int position;
    /**
     * Read by the purchase callbacks to choose which BuySuccessEvent code to post; startBuy does
     * not update it.
     */
    private int type;
    private BookIBean book;
    /**
     * Set only by getBuyBatchInfo and startBuy; getBuyInfo leaves it unchanged.
     */
    private MvpAppCompatActivity activity;
    private String bookId;
    private BookDirectoryBean chapter;

    public BatchBuyDialog getBuyDialog() {
        return buyDialog;
    }

    @Override
    public void onChapterBuy(int chapterNum) {
        buyBatch(chapterNum);
    }

    public void getBuyInfo(final int type, boolean isOnAttach, final Context context, BookIBean bookBean, final BookDirectoryBean chapter,
                           final int position) {

        // Blank ids, including the text "null", become an empty string before they are sent.
        final String bookId = TextUtil.isBlank(bookBean.getBookId()) ? "" : bookBean
                .getBookId();
        book = bookBean;
        // Empty when there is no chapter or its id is null.
        this.chapterId = (chapter == null || chapter.getChapterId() == null) ? "" : chapter.getChapterId();
        this.bookId = TextUtil.isBlank(bookBean.getBookId()) ? "" : bookBean.getBookId();
        this.chapter = chapter;
        this.position = position;
        this.type = type;
        new GetBuyBatchChapterRequest(type, bookId, chapterId,
                new ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        AudioBatchListInfo batchList = (AudioBatchListInfo) data;
                        AccountInfo accountInfo = batchList.getAccountInfo();
                        List<AudioBatchInfo> batchInfoList = batchList.getBatchInfoList();
                        // Nothing happens unless account info and at least one batch entry are
                        // present.
                        if (batchList != null && accountInfo != null && batchInfoList != null && batchInfoList
                                .size() > 0) {
                            SystemLineUtils.matchCode("-----Buy", PlayDetailActivity.currentChapterId == null ? "空了" : PlayDetailActivity.currentChapterId);
                            // Goes on only when PlayDetailActivity has no current chapter or its
                            // current chapter equals the chapterId field; otherwise the reply is
                            // ignored.
                            if (TextUtil.isBlank(PlayDetailActivity.currentChapterId) || (!TextUtil.isBlank(PlayDetailActivity.currentChapterId) && PlayDetailActivity.currentChapterId.equals(BuyPresenter.this.chapterId))){
                                // The first batch entry's price is compared with balance plus
                                // scrolls.
                                final int price = batchInfoList.get(0).getPrice();
                                int balance = accountInfo.getBalance();
                                int scorlls = accountInfo.getScrolls();
                                // Example: price 30, balance 20, scrolls 15 gives 30 <= 35, so the
                                // event is posted with false and the chapter is bought at once;
                                // with scrolls 5 the sum 25 falls short and the event is posted
                                // with true.
                                if (type == TYPE_BATCH && accountInfo.getIsNoTip() == 1) {
                                    // 如果是单章自动购买,并且钱数量够需要直接调用购买接口,否则弹出充值页面
                                    if (price <= (balance + scorlls)) {
                                        SystemLineUtils.matchCode("-----getBuyInfo","单章自动购买");
                                        EventBus.getDefault().post(new PlayDetailShowDialogEvent(batchList,chapter,position, false));
                                        // Reached only when isNoTip is 1, so BuyChapterRequest
                                        // receives 1.
                                        playChapterAfterBuy(accountInfo.getIsNoTip());
                                    }else {
                                        SystemLineUtils.matchCode("-----getBuyInfo","单章自动购买钱数不够需要充值");
                                        EventBus.getDefault().post(new PlayDetailShowDialogEvent(batchList,chapter,position, true));
                                    }
                                }else {
                                    SystemLineUtils.matchCode("-----getBuyInfo","批量订购或者非自动购买");
                                    EventBus.getDefault().post(new PlayDetailShowDialogEvent(batchList,chapter,position, true));
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(String msg) {
                        // Request failure: its message is shown as a toast and no event is posted.
                        CommonUtils.showToast(msg,false);
                    }
                });
    }
    public void getBuyBatchInfo(final int type, boolean isOnAttach, final MvpAppCompatActivity activity, final BookIBean bookBean, final BookDirectoryBean chapter,
                           final int position) {
        // Unlike getBuyInfo, a null book gives an empty local id here.
        final String bookId = (bookBean == null || TextUtil.isBlank(bookBean.getBookId())) ? "" : bookBean
                .getBookId();
        book = bookBean;
        this.chapterId = chapterId;
        this.bookId = TextUtil.isBlank(bookBean.getBookId()) ? "" : bookBean.getBookId();
        this.chapter = chapter;
        this.position = position;
        this.type = type;
        this.chapterId = chapter == null || TextUtil.isBlank(chapter.getChapterId()) ? "" : chapter.getChapterId();
        this.activity = activity;
        // chapterId here is the field, just set from chapter, not a local.
        new BuyBatchChapterInfoRequest(activity, type, bookId, chapterId,
                new ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        AudioBatchListInfo batchList = (AudioBatchListInfo) data;
                        AccountInfo accountInfo = batchList.getAccountInfo();
                        List<AudioBatchInfo> batchInfoList = batchList.getBatchInfoList();
                        if (batchList != null && accountInfo != null && batchInfoList != null && batchInfoList
                                .size() > 0) {
                            final int price = batchInfoList.get(0).getPrice();
                            int balance = accountInfo.getBalance();
                            int scorlls = accountInfo.getScrolls();
                            String toast = "";
                            // Auto-buy with enough funds calls buyBatch(0) and returns before any
                            // dialog; every other case goes through the first-recharge check and
                            // then the dialog.
                            if (type == TYPE_BATCH && accountInfo.getIsNoTip() == 1) {
                                // 如果是单章自动购买,并且钱数量够需要直接调用购买接口
                                if (price <= (balance + scorlls)) {
                                    toast = "单章自动购买";
                                    SystemLineUtils.matchCode("-----buyBatch", toast);
                                    // Zero is passed as the chapter count; buyBatch hands it
                                    // unchanged to PayChapterDialogRequest.
                                    buyBatch(0);
                                    return;
                                }
                                toast = "单章自动购买钱数不够需要充值";
                            }else {
                                toast = "批量订购或者非自动购买";
                            }
                            SystemLineUtils.matchCode("-----buyBatch", toast);
                            checkFirstRecharge(BuyPresenter.this.activity, type,batchList,bookBean, chapter,
                                    position);
                        }
                    }

                    @Override
                    public void onResult(String msg) {
                        CommonUtils.showToast(msg,false);
                    }
                });
    }


    public void onUserInfoUpdated(UserInfo userInfo) {
        // The account shown in the dialog is refreshed only while it is on screen; otherwise the
        // update is dropped.
        if (buyDialog != null && buyDialog.isDialogShowing()) {
            buyDialog.updateAccount(userInfo);
        }
    }

    /**
     * Entry for callers that already hold the batch list: stores the context and goes straight to
     * the first-recharge check. The type argument reaches only the dialog; the type field used by
     * the purchase callbacks keeps its earlier value.
     */
    public void startBuy(MvpAppCompatActivity mvpActivity, int type, final AudioBatchListInfo batchList,
                         BookIBean bookBean,
                         BookDirectoryBean chapter, int position) {
        book = bookBean;
        this.chapterId = chapterId;
        this.bookId = TextUtil.isBlank(bookBean.getBookId()) ? "" : bookBean.getBookId();
        this.chapter = chapter;
        this.position = position;
        // chapter must be non-null here, since getChapterId is called on it directly.
        this.chapterId = TextUtil.isBlank(chapter.getChapterId()) ? "" : chapter.getChapterId();
        AppCompatActivity activity = mvpActivity;
        this.activity = mvpActivity;
        checkFirstRecharge(activity, type,batchList,bookBean, chapter, position);
    }

    private void checkFirstRecharge(final AppCompatActivity activity, final int type, final AudioBatchListInfo batchList,
                                    final BookIBean book,
                                    final BookDirectoryBean chapter, final int position) {
        // A failed request or a missing bean shows the dialog with isFirstRecharge false;
        // otherwise the reply's flag is used.
        new FirstRechargeRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // A null reply ends here and no dialog appears.
                if (data != null) {
                    IsFirstRechargeBean isFirsChargeBean = (IsFirstRechargeBean) data;
                    if (isFirsChargeBean != null) {
                        showBuyDialog(activity,type, batchList,book,chapter,
                                position, isFirsChargeBean.getIsFirstRecharge());
                    } else {
                        showBuyDialog(activity,type, batchList,book,chapter,
                                position, false);
                    }
                }
            }

            @Override
            public void onResult(String msg) {
                showBuyDialog(activity,type, batchList,book,chapter,
                        position, false);
            }
        });
    }

    private void showBuyDialog(AppCompatActivity activity, int type, AudioBatchListInfo batchList,

                               BookIBean book,
                               BookDirectoryBean chapter, int position, boolean isFirstRecharge) {
        // No dialog for a missing chapter or blank chapter id.
        if (chapter == null || TextUtil.isBlank(chapter.getChapterId())) {
            return;
        }
        // One instance is reused, so the activity passed on later calls is ignored once the dialog
        // exists.
        if (buyDialog == null) {
            buyDialog = new BatchBuyDialog(activity);
        }
        buyDialog.show();
        buyDialog.bindData(type, batchList,book, chapter, isFirstRecharge);
        // onChapterBuy and onBatchBuy from the dialog come back to this presenter.
        buyDialog.setCallback(this);
        buyDialog.selectItem(0);
    }


    private void buyBatch(int chapterNum) {

        // Uses the bookId, chapterId and activity fields, so an entry call must have set them
        // first.
        new PayChapterDialogRequest(bookId,
                chapterNum, chapterId, activity, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // Only batch-type purchases post EVENT_SINGLE_BUY; an album purchase by count
                // posts no event.
                if (type == TYPE_BATCH ) {
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_SINGLE_BUY,
                            position,chapter));
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_success), false);
                // 自动购买时对话框可能从未创建
                if (buyDialog != null) {
                    buyDialog.close();
                }
            }

            @Override
            public void onResult(String msg) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_faild)
                        + msg, false);
            }
        });
    }


    @Override
    public void onBatchBuy(String menu) {
        buyBatchByRange(menu);
    }
    private void buyBatchByRange(String menu) {

        // Same request built with the dialog's menu string instead of a chapter count.
        new PayChapterDialogRequest(bookId,
                menu, chapterId, activity, new ResultCallback() {
            @Override
            public void onResult(Object data) {

                // The type field picks the event: TYPE_BATCH posts EVENT_BATCH_BUY (110),
                // TYPE_ALBUM posts EVENT_ALBUM_BUY (120), any other type posts nothing.
                if (type == TYPE_BATCH ) {
                    SystemLineUtils.matchCode("-----buyBatch","播放详情购买单章弹出弹窗选的是批量购买");
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_BATCH_BUY,
                            position, chapter));
                } else if (type == TYPE_ALBUM) {
                    SystemLineUtils.matchCode("-----buyBatch","专辑详情点击订阅");
                    EventBus.getDefault().post(new BuySuccessEvent(EVENT_ALBUM_BUY,
                            position, chapter));
                }
                FYAnalyticsHelper.recordEvent(activity, "IF_CONTENT_BUY_BATCH_SUC_CLICK");
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_success), false);
                buyDialog.close();
            }

            @Override
            public void onResult(String msg) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_faild)
                        + msg, false);
            }
        });
    }

    private void playChapterAfterBuy(int mNPresetMoney) {
        // Buys the stored chapter directly with no dialog and posts EVENT_SINGLE_BUY on success;
        // unlike buyBatch it shows no success toast, records no analytics event and closes no
        // dialog.
        new BuyChapterRequest(bookId,
                        mNPresetMoney, chapterId, new ResultCallback() {
            @Override
            public void onResult(Object data) {

                SystemLineUtils.matchCode("-----playerOneChapterRequest", "购买单章成功数据并播放");
                EventBus.getDefault().post(new BuySuccessEvent(EVENT_SINGLE_BUY,
                        position,chapter));
            }

            @Override
            public void onResult(String msg) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_purchase_faild) + msg, false);
            }
        });
    }
}
