/*
 * Loads newbie data for a chapter list view and passes each request stage to the view under the
 * tag API_GET_NEW_BIE: showMessage on start, showStatus with the code and description on failure,
 * and showValue with the bean on success. The base presenter holds the view weakly, so each
 * callback checks isViewAttached before using it. The request is tied to the lifecycle provider
 * given to the constructor.
 */
package com.tortemex.android.presenter;

import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.request.UserNewbieRequest;
import com.tortemex.android.view.contract.ChapterListView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

public class NewbiePresenter extends WeakViewPresenter<ChapterListView> {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private UserNewbieRequest newbieRequest;

    public NewbiePresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        super();
        this.lifecycle = lifecycle;
    }

    /**
     * Each call replaces the stored request with a new one; this method does not cancel the
     * previous request.
     */
    public void loadNewbie() {
        this.newbieRequest = new UserNewbieRequest();
        this.newbieRequest.execute(this.lifecycle, new HttpResultParser<GetNewBieBean>() {
            @Override
            public void onFailure(int code, String desc) {
                // Code and description reach SystemLineUtils.parseCode as labelled strings, for
                // example "code:404".
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + desc);
                if(NewbiePresenter.this.isViewAttached()) {
                    NewbiePresenter.this.getView().showStatus("API_GET_NEW_BIE", code, desc);
                }
            }

            @Override
            public void onStart() {
                SystemLineUtils.defaultCode();
                if(NewbiePresenter.this.isViewAttached()) {
                    NewbiePresenter.this.getView().showMessage("API_GET_NEW_BIE");
                }
            }

            @Override
            public void onSuccess(GetNewBieBean bean) {
                SystemLineUtils.defaultCode();
                // A null bean still counts as success but is not delivered to the view.
                if(NewbiePresenter.this.isViewAttached() && bean != null) {
                    NewbiePresenter.this.getView().showValue("API_GET_NEW_BIE", bean);
                }
            }
        });
    }
}
