/*
 * Loads bookshelf recommendations through RecommendRequest and reports them to the RecommendView
 * under the tag ACTION_RECOMMAND. The view first gets showToggle with true. After that it gets a
 * HomeRecommendInfo on success, the code and description on failure, and showMessage on finish.
 * Each view call is guarded by isViewAttached, so results that arrive with no view attached are
 * dropped.
 */
package com.tortemex.fread.bookshelf.mvp.presenter;

import android.util.Log;

import com.tortemex.fread.bookshelf.mvp.model.RecommendRequest;
import com.tortemex.fread.bookshelf.mvp.view.RecommendView;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

public class RecommendPresenter extends WeakViewPresenter<RecommendView> {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private RecommendRequest request;

    public RecommendPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle){
        this.lifecycle = lifecycle;
    }

    /***
     * 书架推荐信息
     */
    public void loadRecommend(){
        if (isViewAttached()) {
            // showToggle is called only here, before the request; onFinish then calls showMessage
            // with the same tag.
            getView().showToggle("ACTION_RECOMMAND", true);
        }
        SystemLineUtils.defaultCode();
        // A new request is built for each load, and the field keeps only the latest one.
        request = new RecommendRequest();
        // The parser is passed where a StringObserver is expected and gives a typed
        // HomeRecommendInfo to onSuccess.
        request.requestRecommend(lifecycle, new HttpResultParser<HomeRecommendInfo>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_RECOMMAND");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.parseCode("desc:" + s);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_RECOMMAND", i, s);
                }
            }

            @Override
            public void onSuccess(HomeRecommendInfo homeRecommendInfo) {
                Log.v("fragment===","presenter onSuccess");
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showValue("ACTION_RECOMMAND", homeRecommendInfo);
                }
            }
        });
    }
}
