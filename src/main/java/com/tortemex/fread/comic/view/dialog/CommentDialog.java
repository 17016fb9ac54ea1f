/*
 * Sends the text typed into the inherited comment dialog to the server, either as a reply or as a
 * new comment, depending on the type given at construction. submit sends type 1 to submitReply,
 * keyed by replyId, and every other type to submitComment, keyed by commentId. Each path first
 * checks its id and the text. If either is empty, it shows a prompt toast and leaves the dialog
 * open. Otherwise it builds a request whose callback toasts the result and dismisses the dialog.
 * Only a successful comment also dispatches the "event_web_refresh" event.
 */
package com.tortemex.fread.comic.view.dialog;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.tortemex.android.common.R;
import com.tortemex.fread.comic.request.CommentRequest;
import com.tortemex.fread.comic.request.ReplyRequest;
import com.tortemex.fread.framework.FrameworkApp;

public class CommentDialog extends com.tortemex.fread.commonlib.view.other.CommentDialog {

    /**
     * Kept so that each request constructor gets the hosting activity.
     */
    protected AppCompatActivity activity4;


    /**
     * Selects the submit path: 1 means reply, and any other value means comment.
     */
    private int type2;
    private String replyId;
    private String commentId;

    /**
     * Everything goes to the base class, and this class also keeps its own copies, which the
     * submit paths read.
     */
    public CommentDialog(AppCompatActivity activity, int type, String replyId, String commentId) {
        super(activity, type, replyId, commentId);
        activity4 = activity;
        type2 = type;
        this.replyId = replyId;
        this.commentId = commentId;
    }


    private void submitComment(String comment) {
        // A missing id and empty text give the same prompt, and returning here sends no request
        // and keeps the dialog open.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(comment)) {
            CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.comic.R.string.fy_input_comments), false);
            return;
        }
        // No reference to the request is kept, so the callback alone handles the outcome.
        new CommentRequest(activity4, commentId, comment, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_comment_success), false);
                // Only the comment path fires this refresh event. A successful reply does not.
                EventCenter.getInstance().dispatchEmptyEvent("event_web_refresh");
                dismiss();
            }

            @Override
            public void onFailure(String values) {
                // On failure the server's message is shown as it is, and the dialog is still
                // closed.
                CommonUtils.showToast(values, false);
                dismiss();
            }
        });
    }

    private void submitReply(String comment) {
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(comment)) {
            CommonUtils.showToast(FrameworkApp.application.getString(com.tortemex.fread.comic.R.string.fy_enter_the_reply_content), false);
            return;
        }
        new ReplyRequest(activity4, replyId, comment, new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_reply_success), false);
                dismiss();
            }

            @Override
            public void onFailure(String values) {
                // The string concatenation turns a null message into the text "null" instead of
                // passing null to the toast.
                CommonUtils.showToast("" + values, false);
                dismiss();
            }
        });
    }

    @Override
    protected void submit(String message) {
        // Any type other than 1, including 0 or negative values, is treated as a comment.
        if (type2 == 1) {
            //回复
            submitReply(message);
        } else {
            submitComment(message);
        }
    }
}
