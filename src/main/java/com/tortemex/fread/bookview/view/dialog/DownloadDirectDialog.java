/*
 * Shows a download dialog whose showDownloadOptions stores the task and, when the user is logged
 * in, a member or the book is free, hides the hint and bottom button. Otherwise they show, with
 * the not-logged-in text on the button. Bottom taps go to a DownloadDirectListener set through
 * onDownloadEvent, while the close icon and the blank button dismiss. Every dismissal unregisters
 * the dialog from the default EventBus.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.download.bean.DownloadRecord;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.SystemLineUtils;

/**
 * 批量下载弹窗
 *
 */
public class DownloadDirectDialog extends DownloadDialog {



    private ImageView closeButton;//关闭弹窗

    private TextView downloadDesc;//弹窗提示语

    private RelativeLayout bottomButtonLayout;//底部登录按钮
    private Button buyButton;//购买按钮


    /**
     * May stay null, in which case bottom taps are ignored.
     */
    private DownloadDirectListener listener;

    public DownloadDirectDialog(AppCompatActivity activity) {
        super(activity);
    }

    public void onDownloadEvent(DownloadDirectListener listener) {
        this.listener = listener;
    }


    /**
     * 已登录、会员或免费时隐藏提示语和底部按钮
     */
    public void showDownloadOptions(DownloadRecord info, boolean islogin, boolean isvip, boolean isfree) {
        // show() comes first so onCreate has set the layout before the views are looked up.
        show();
        taskInfo = info;
        closeButton = findViewById(R.id.iv_close);
        downloadDesc = findViewById(R.id.tv_download_desc);
        // Any one of the three flags hides both views. For example, a logged-in user who is not a
        // member still sees neither.
        downloadDesc.setVisibility(islogin||isvip||isfree?View.GONE:View.VISIBLE);
        bottomButtonLayout = findViewById(R.id.rl_bottom_btn);
        buyButton = findViewById(R.id.fy_buy_batch_layout_btn_buy);
        bottomButtonLayout.setVisibility(islogin||isvip||isfree?View.GONE:View.VISIBLE);
        buyButton.setText(FrameworkApp.application.getString(R.string.fy_string_download_no_login));
        closeButton.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
        // Hands over to DownloadDialog's startLoading once the views are set.
        super.startLoading();
    }




    @Override
    public void dismiss() {
        SystemLineUtils.defaultCode();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            this.dismiss();
        } else if (v.getId() == R.id.rl_bottom_btn) {
            if(listener!=null){
                listener.onBottomClick();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemLineUtils.defaultCode();
        super.onCreate(savedInstanceState);
        setDetailLayout(R.layout.fy_download_direct);
        // The blank button is a second way to dismiss, next to the close icon.
        Button cancelButton = (Button) findViewById(R.id.fy_buy_book_layout_btn_blank);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, DownloadDirectDialog.class);
                dismiss();
            }
        });

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal and removes this dialog from the default EventBus.
                org.greenrobot.eventbus.EventBus.getDefault().unregister(DownloadDirectDialog.this);
            }
        };
        setOnDismissListener(onDismissListener);
    }

    /**
     * Callback for taps on the bottom button, set through onDownloadEvent.
     */
    public interface DownloadDirectListener {
          void onBottomClick();
    }
}
