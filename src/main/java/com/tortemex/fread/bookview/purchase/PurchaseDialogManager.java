/*
 * Shows and tracks the purchase dialogs for a download record. showBatchPurchase first requests
 * the batch list for the record's book and chapter. If the returned book info is flagged as a buy
 * book, it shows the special-offer dialog; otherwise it shows the batch-buy dialog. A failed
 * request shows the download options dialog instead. showFailDialog shows that options dialog
 * directly, with a listener from the caller. Each of the three dialog fields holds the latest
 * instance of its kind, and one that is still showing is dismissed before it is replaced.
 */
package com.tortemex.fread.bookview.purchase;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request2.BatchListRequest;
import com.tortemex.fread.bookview.view.dialog.BatchBuyDialog;
import com.tortemex.fread.bookview.view.dialog.BuySpecialOfferBookDialog;
import com.tortemex.fread.bookview.view.dialog.DownloadDirectDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.SystemLineUtils;

public class PurchaseDialogManager {

    private BatchBuyDialog normalDialog;
    private BuySpecialOfferBookDialog buyDialog;
    private DownloadDirectDialog failDialog;

    /**
     * Set by setCallback and cleared by clearCallback; every use is null-checked, so it may stay
     * unset.
     */
    private DismissCallback callback;

    public BatchBuyDialog getNormalDialog() {
        return normalDialog;
    }

    /**
     * The request is asynchronous, so a dialog appears only once the callback runs; type and
     * exit_type are copied onto the fetched BatchListInfo before it is shown.
     */
    public void showBatchPurchase(final int type, final int exit_type, boolean isVip, final AppCompatActivity activity, final DownloadRecord downloadRecord) {
        int id = downloadRecord.getChapterNum();
        new BatchListRequest(activity, downloadRecord.getBookId(), id, new ResultCallback() {
            @Override
            public void onResult(Object obj) {

                BatchListInfo info = (BatchListInfo) obj;
                // A missing response or book info shows nothing and does not fire the dismiss
                // callback.
                if (info == null || info.getBookInfo() == null) {
                    return;
                }
                info.setType(type);
                info.setExit_type(exit_type);
                if (info.getBookInfo().isBuyBook()) {
                    // Dismissing the previous instance first keeps only one special-offer dialog
                    // on screen when this is called again.
                    if (buyDialog != null && buyDialog.isShowing()) {
                        buyDialog.dismiss();
                    }
                    buyDialog = new BuySpecialOfferBookDialog(activity);
                    buyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // On close, the owner is notified, then the dialog is unregistered
                            // from the default EventBus and released, so each instance is torn
                            // down once it closes.
                            if (callback != null) {
                                callback.onDismissed2();
                            }
                            org.greenrobot.eventbus.EventBus.getDefault().unregister(dialogInterface);
                            ((BuySpecialOfferBookDialog) dialogInterface).release();
                        }
                    });
                    buyDialog.showBatchDialog(info, downloadRecord, null, type, info.getAccountInfo());
                } else {
                    if (normalDialog != null && normalDialog.isShowing()) {
                        normalDialog.dismiss();
                    }
                    normalDialog = new BatchBuyDialog(activity);
                    normalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (callback != null) {
                                callback.onDismissed2();
                            }
                        }
                    });
                    normalDialog.onDownloadEvent(new BatchBuyDialog.BatchBuyListener() {

                        @Override
                        public void onBuySuccess() {
                        }

                        // Returning true after releasing, dismissing and clearing the field means
                        // refreshUserInfo and later calls see no batch dialog until a new one is
                        // created.
                        @Override
                        public boolean shouldIntercept() {
                            normalDialog.release();
                            if (normalDialog != null)
                                normalDialog.dismiss();
                            normalDialog = null;
                            return true;
                        }

                        // onClose only dismisses the dialog and keeps the instance in
                        // normalDialog, unlike shouldIntercept.
                        @Override
                        public void onClose() {
                            if (normalDialog != null)
                                normalDialog.dismiss();
                        }
                    });
                    normalDialog.showBatch(info, downloadRecord);
                }

            }

            @Override
            public void onResult(String obj) {
                SystemLineUtils.parseCode("fail errorMsg:" + obj);
                // On failure, the dismiss callback fires at once, before the fallback options
                // dialog is shown.
                if (callback != null) {
                    callback.onDismissed2();
                }
                if (failDialog != null && failDialog.isShowing()) {
                    failDialog.dismiss();
                }
                failDialog = new DownloadDirectDialog(activity);
                // This dismiss listener only releases the dialog and fires no DismissCallback.
                failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        ((DownloadDirectDialog) dialogInterface).release();
                    }
                });
                // The request-failure path passes true, false, false here, while showFailDialog
                // passes false plus the caller's isCharged and isBuy values.
                failDialog.showDownloadOptions(downloadRecord,
                        true, false, false);
            }
        });
    }

    /**
     * Any options dialog that is still showing is replaced, and the caller's listener is attached
     * before the dialog is shown.
     */
    public void showFailDialog(AppCompatActivity activity,
                               DownloadRecord downloadRecord,
                               boolean isCharged, boolean isBuy, DownloadDirectDialog.DownloadDirectListener listener) {
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog = new DownloadDirectDialog(activity);
        failDialog.onDownloadEvent(listener);
        failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                ((DownloadDirectDialog) dialogInterface).release();
            }
        });
        failDialog.showDownloadOptions(downloadRecord, false, isCharged, isBuy);
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    /**
     * The special-offer dialog comes first; the batch dialog is refreshed only when buyDialog is
     * null or its initViews() returns false, and neither is refreshed if both checks fail.
     */
    public void refreshUserInfo(UserInfo infoRef, boolean isFirst) {
        if (buyDialog != null && buyDialog.initViews()) {
            buyDialog.refreshUserInfo(infoRef, isFirst);
        } else if (normalDialog != null && normalDialog.initViews()) {
            normalDialog.onUserInfoUpdated(infoRef, isFirst);
        }
    }

    public BuySpecialOfferBookDialog getBuyDialog() {
        return buyDialog;
    }

    public DownloadDirectDialog getFailDialog() {
        return failDialog;
    }

    public interface DismissCallback {

        void onDismissed2();
    }

    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }
}
