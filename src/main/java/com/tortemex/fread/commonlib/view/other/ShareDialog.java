/*
 * Share sheet with two share targets and a cancel option. The constructor stores the context and
 * the share data and then calls show(), which runs onCreate to set the layout and attach the
 * listeners. Each share target sends the title, content, link and icon to WeChatShare and then
 * closes the dialog. Cancel only closes it.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.android.common.R;
import com.tortemex.fread.commonlib.external.WeChatShare;
import com.tortemex.fread.commonlib.model.NewShareInfo;

/**
 * 分享弹出窗口。
 */
public class ShareDialog extends BaseDialog {
    private Context context;
    private TextView groupShareView;
    private TextView circleShareView;
    private TextView cancelView;
    /**
     * May be null; the share buttons then do nothing.
     */
    private NewShareInfo shareInfo;


    public ShareDialog(Context context, NewShareInfo shareInfo) {
        super(context);
        this.context = context;
        this.shareInfo = shareInfo;

        // Called after the fields are set, because show() runs onCreate, whose listeners read
        // them.
        show();
    }

    private void initViews() {
        // A touch outside closes the dialog without sharing.
        setCanceledOnTouchOutside(true);
        groupShareView = (TextView) findViewById(R.id.fy_share_group_tv);
        groupShareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
                // With no share data or no link URL, the tap does nothing and the dialog stays
                // open; it closes only after a share call.
                if (shareInfo != null && shareInfo.getLinkUrl() != null) {
                    WeChatShare.shareToWeixin(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo
                            .getLinkUrl(), shareInfo.getIconUrl());
                    dismiss();
                }
            }
        });
        circleShareView = (TextView) findViewById(R.id.fy_share_circle_tv);
        circleShareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
                // Same check as the group share: nothing happens and the dialog stays open without
                // a link URL.
                if (shareInfo != null && shareInfo.getLinkUrl() != null) {
                    WeChatShare.shareToWeixinCircle(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo
                            .getLinkUrl(), shareInfo.getIconUrl());
                    dismiss();
                }
            }
        });
        cancelView = (TextView) findViewById(R.id.fy_share_cancel_tv);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, ShareDialog.class);
                // Closes the dialog without sharing.
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_share_layout);
        initViews();
        super.initDialog(savedInstanceState);
    }
}
