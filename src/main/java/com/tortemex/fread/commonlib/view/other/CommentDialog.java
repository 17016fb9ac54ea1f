/*
 * Collects text for either a new comment or a reply to one, depending on type. Each constructor
 * stores its arguments and calls show(), which runs onCreate. onCreate sets the layout, caps input
 * at 500 characters with EditTextLimiter and asks for the soft keyboard 200 ms later. The submit
 * button passes the typed text to submit, which sends either an AddReplyRequest or an
 * AddCommentRequest. Both the success and the failure result close the dialog. The dismiss
 * override hides the keyboard and detaches the limiter, so every close path releases them.
 */
package com.tortemex.fread.commonlib.view.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.util.EventCenter;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.request.interaction.AddCommentRequest;
import com.tortemex.fread.commonlib.request.interaction.AddReplyRequest;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.EditTextLimiter;

/**
 * 评论弹出窗口
 */
public class CommentDialog extends BaseDialog {
    private EditText commentEdit;
    private Button submitButton;
    protected AppCompatActivity activity;
    /**
     * submit sends a reply only for 1; 0 and any other value send a comment.
     */
    private int type; // 0: Comment  1: Reply
    /**
     * Used only by the comment path; an empty value blocks submitting a comment.
     */
    private String commentTargetId;
    /**
     * Used only by the reply path; an empty value blocks submitting a reply.
     */
    private String replyTargetId;
    private EditTextLimiter textLimiter;
    /**
     * Stays null with the four-argument constructor, and success then skips onRefresh.
     */
    private RefreshCallback refreshCallback;

    public CommentDialog(AppCompatActivity activity, int type, String replyId, String cmtId) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.replyTargetId = replyId;
        this.commentTargetId = cmtId;
        // Fields are assigned before show(), because show() runs onCreate on first display.
        show();
    }

    public CommentDialog(AppCompatActivity activity, int type, String replyId, String cmtId, RefreshCallback refreshCallback) {
        super(activity);
        this.refreshCallback = refreshCallback;
        this.activity = activity;
        this.type = type;
        this.replyTargetId = replyId;
        this.commentTargetId = cmtId;
        show();
    }

    private void submitComment(String content) {
        // TextUtils.isEmpty is true for null or length 0, so text made only of spaces still
        // passes. On failure the dialog stays open and shows the same string used as the input
        // hint.
        if (TextUtils.isEmpty(commentTargetId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_input_comments), false);
            return;
        }
        new AddCommentRequest(activity, commentTargetId, content, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // On success the caller's refresh runs first, then the web-refresh event is sent,
                // and only then does the dialog close.
                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
                //刷新web页面
                EventCenter.getInstance().dispatchEmptyEvent("event_web_refresh");
                CommentDialog.this.dismiss();
            }

            @Override
            public void onResult(String message) {
                // Prefixing "" turns a null message into the text "null" rather than throwing.
                CommonUtils.showToast("" + message, false);
                CommentDialog.this.dismiss();
            }
        });
    }


    private void submitReply(String content) {
        if (TextUtils.isEmpty(replyTargetId) || TextUtils.isEmpty(content)) {
            CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_enter_the_reply_content), false);
            return;
        }
        new AddReplyRequest(activity, replyTargetId, content, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Unlike the comment path, the web-refresh event here is sent only when a refresh
                // callback was supplied.
                CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_reply_success), false);
                if (refreshCallback != null){
                    refreshCallback.onRefresh();
                    //刷新web页面
                    EventCenter.getInstance().dispatchEmptyEvent("event_web_refresh");
                }
                CommentDialog.this.dismiss();
            }

            @Override
            public void onResult(String message) {
                CommonUtils.showToast("" + message, false);
                CommentDialog.this.dismiss();
            }
        });

    }

    /**
     * 显示键盘 dialog setContentView之后调用
     */
    public void showKeyboard(EditText editText) {
        // Making the field focusable in touch mode before requestFocus lets it take focus. The
        // keyboard is requested only if the input method service is available.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    @SuppressLint("StringFormatInvalid")
    protected void submit(String content) {
        if (type == 1) {
            submitReply(content);
        } else {
            submitComment(content);
        }
    }

    @Override
    public void dismiss() {
        // Cancel and a touch outside also end up here, so the keyboard is hidden and the limiter
        // detached on every close. The limiter is null only if the dialog never reached onCreate.
        super.dismiss();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 1);
        }
        if (textLimiter!=null){
            textLimiter.detach();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_comment_layout);
        textLimiter = new EditTextLimiter();
        commentEdit = (EditText) findViewById(R.id.fy_comment_edt);
        commentEdit.setHint(FrameworkApp.application.getResources().getString(R.string.fy_input_comments));
        // Caps the text at 500 characters and passes the limit-message string to the limiter.
        textLimiter.attach(commentEdit, null, 500, FrameworkApp.application.getResources().getString(R.string.fy_et_limit));
        submitButton = (Button) findViewById(R.id.fy_comment_submit);
        submitButton.setText(FrameworkApp.application.getResources().getString(R.string.fy_publish));
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, CommentDialog.class);
                String content = commentEdit.getText().toString();
                submit(content);
            }
        });
        // A touch outside cancels the dialog, which goes through the dismiss override above.
        setCanceledOnTouchOutside(true);
        // The keyboard is requested 200 ms after the layout is set, not inside onCreate itself.
        // The Handler posts to the main thread that runs onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(commentEdit);
            }
        }, 200);
        super.initDialog(savedInstanceState);
    }

    /**
     * Called on a successful request, before the dialog closes.
     */
    public interface RefreshCallback {
        void onRefresh();
    }
}
