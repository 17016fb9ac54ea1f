/*
 * Loads vote information for a numeric book id through VoteInfoRequest and drives an attached
 * VoteView under the key "ACTION_GET_VOTE". It sends a toggle call before the request starts, then
 * value, status or message calls as the callbacks arrive.
 */
package com.tortemex.fread.bookview.presenter;

import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.request.VoteInfoRequest;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class VotePresenter extends WeakViewPresenter<VoteView> {
    private VoteInfoRequest voteRequest;
    private LifecycleProvider lifecycle;

    public VotePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }


    public void loadVote(int bkId) {
        voteRequest = new VoteInfoRequest(bkId);
        // The toggle is sent with true before fetchVoteInfo is called, and only if a view is
        // attached at that moment.
        if (isViewAttached()) {
            getView().showToggle("ACTION_GET_VOTE", true);
        }
        voteRequest.fetchVoteInfo(lifecycle, new HttpResultParser<VoteBean>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_GET_VOTE");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SystemLineUtils.parseCode("code:" + code);
                // Code and message are logged before the attached check, so they are logged even
                // when no view remains.
                SystemLineUtils.parseCode("desc:" + message);
                if (isViewAttached()) {
                    getView().showStatus("ACTION_GET_VOTE", code, message);
                }
            }

            @Override
            public void onSuccess(VoteBean result) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    // A non-null result goes to showValue. A null result goes to onVoteLoaded
                    // instead, which therefore only ever receives null.
                    if (null != result) {
                        getView().showValue("ACTION_GET_VOTE", result);
                    } else {
                        getView().onVoteLoaded(result);
                    }
                }
            }
        });
    }
}
