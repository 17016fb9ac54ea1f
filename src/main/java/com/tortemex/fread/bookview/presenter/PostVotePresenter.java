/*
 * Posts a vote of a given count for a ticket id on a book through VotePostRequest. It reports the
 * outcome to an attached BookPageView under the key "ACTION_POST_VOTE_TICKET": success passes the
 * raw JSON element on, failure passes code and message, and finish sends a message call. The
 * request is bound to the lifecycle given at construction.
 */
package com.tortemex.fread.bookview.presenter;

import com.melrevia.common.util.ToastUtils;
import com.google.gson.JsonElement;
import com.tortemex.fread.bookview.contract.BookPageView;
import com.tortemex.fread.bookview.request.VotePostRequest;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PostVotePresenter extends WeakViewPresenter<BookPageView> {

    private VotePostRequest postRequest;
    private LifecycleProvider lifecycle;

    public PostVotePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void postVoteTicket(String bookId, String ticketId, int votes) {
        // Each call builds a fresh request from its three arguments.
        postRequest = new VotePostRequest(bookId, ticketId, votes);
        postRequest.postVote(lifecycle, new HttpResultParser<JsonElement>() {
            @Override
            public void onFinish() {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showMessage("ACTION_POST_VOTE_TICKET");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + message);
                if (isViewAttached()) {
                    // Unlike the other outcomes, a failure also shows the server message as a
                    // toast, and only while the view is still attached.
                    ToastUtils.showTextToast(message);
                    getView().showStatus("ACTION_POST_VOTE_TICKET", code, message);
                }

            }

            @Override
            public void onSuccess(JsonElement result) {
                SystemLineUtils.defaultCode();
                if (isViewAttached()) {
                    getView().showValue("ACTION_POST_VOTE_TICKET", result);
                }
            }
        });
    }
}
