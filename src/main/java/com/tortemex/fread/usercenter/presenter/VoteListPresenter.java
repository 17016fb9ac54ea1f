/*
 * Fetches one page of the vote list and passes the outcome to a weakly held UserCenterPresenter
 * view. All callbacks use the key ACTION_GET_VOTE_LIST, call SystemLineUtils first, and touch the
 * view only while it is attached.
 */
package com.tortemex.fread.usercenter.presenter;

import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.fread.usercenter.model.VoteListsBean;
import com.tortemex.fread.usercenter.contract.UserCenterPresenter;
import com.tortemex.fread.usercenter.request.VoteListRequest;
import com.tortemex.mvp.WeakViewPresenter;

/**
 * 投票列表
 */
public class VoteListPresenter extends WeakViewPresenter<UserCenterPresenter> {
    /**
     * Lifecycle provider given to every request so that the request ends with its owner.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private VoteListRequest voteListRequest;

    public VoteListPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * 投票列表
     */
    public void loadVoteList(int pn, int ps) {
        // pn and ps are passed through unchecked; each call replaces the stored request without
        // cancelling an earlier one.
        voteListRequest = new VoteListRequest(pn, ps);
        voteListRequest.request(lifecycle, new HttpResultParser<VoteListsBean>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_VOTE_LIST");
                }
            }

            @Override
            public void onFailure(int i, String desc) {
                SystemLineUtils.parseCode("code:" + i);
                SystemLineUtils.parseCode("desc:" + desc);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_VOTE_LIST", i, desc);
                }
            }

            @Override
            public void onSuccess(VoteListsBean api) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    if(api != null){
                        getView().showValue("ACTION_GET_VOTE_LIST", api);
                    }else{
                        // A successful but empty response is reported as a status with code 0 and
                        // an empty description, so the view handles it on the same path as a
                        // failure instead of receiving a null value.
                        getView().showStatus("ACTION_GET_VOTE_LIST", 0, "");
                    }
                }
            }

        });

    }

}
