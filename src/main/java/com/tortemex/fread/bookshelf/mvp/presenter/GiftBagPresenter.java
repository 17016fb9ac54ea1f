/*
 * Loads gift-bag info through GiftBagRequest and reports it to the GiftBagView under the tag
 * ACTION_GET_GIFT_BAG_INFO. On success the view gets a GiftInfo, on failure the code and
 * description, and when the request finishes a showMessage call. Each view call is guarded by
 * isViewAttached, so a result that arrives with no view attached is dropped.
 */
package com.tortemex.fread.bookshelf.mvp.presenter;

import com.tortemex.fread.bookshelf.mvp.model.GiftBagRequest;
import com.tortemex.fread.bookshelf.mvp.view.GiftBagView;
import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

public class GiftBagPresenter extends WeakViewPresenter<GiftBagView> {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private GiftBagRequest request;

    public GiftBagPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle){
        this.lifecycle = lifecycle;
    }

    /***
     * 礼包信息
     */
    public void loadGiftBag(){
        // A new request is built for each load, and the field keeps only the latest one.
        request = new GiftBagRequest();
        // The parser is passed where a StringObserver is expected and gives a typed GiftInfo to
        // onSuccess.
        request.requestGiftBag(lifecycle, new HttpResultParser<GiftInfo>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_GIFT_BAG_INFO");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.printMessage("-----desc:" + s);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_GIFT_BAG_INFO", i, s);
                }
            }

            @Override
            public void onSuccess(GiftInfo startpage) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showValue("ACTION_GET_GIFT_BAG_INFO", startpage);
                }
            }
        });
    }
}
