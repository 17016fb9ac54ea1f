/*
 * Builds a two-target WeChat share dialog. The constructor stores the context and ShareInfo and
 * calls show, which on first display runs onCreate; onCreate sets the layout, wires the three
 * buttons and then calls BaseDialog.initDialog. Every button first reports the click to
 * CrashTrail, then either shares through WeChatShare and dismisses, or only dismisses.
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
import com.tortemex.fread.commonlib.model.ShareInfo;

/**
 * Share dialog with WeChat session and Moments targets. It shows itself from the constructor, so
 * shareInfo must be passed in there.
 */
public class BookShareDialog extends BaseDialog {

    private ShareInfo shareInfo;
    private TextView groupButton;
    private TextView circleButton;
    private TextView cancelButton;
    private Context context;

    /**
     * Each new instance appears at once, and the context kept here is the one later passed to
     * WeChatShare when sharing.
     */
    public BookShareDialog(Context context, ShareInfo shareInfo) {
        super(context);
        this.context = context;
        this.shareInfo = shareInfo;
        show();
    }

    private void initViews() {
        // Tapping outside the dialog dismisses it the same way the cancel button does.
        setCanceledOnTouchOutside(true);
        groupButton = (TextView) findViewById(R.id.fy_share_group_tv);
        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons report the click to CrashTrail before doing anything else.
                CrashTrail.getInstance().onClickEventEnter(view, BookShareDialog.class);
                // Nothing happens and the dialog stays open when shareInfo or its link URL is
                // null. Title, content and icon are passed through unchecked.
                if (shareInfo != null && shareInfo.getLinkurl() != null) {
                    WeChatShare.shareToWeixin(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getLinkurl(), shareInfo.getIconurl());
                    dismiss();
                }
            }
        });

        circleButton = (TextView) findViewById(R.id.fy_share_circle_tv);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BookShareDialog.class);
                // Same guard as the session share. Without a link the dialog stays open.
                if (shareInfo != null && shareInfo.getLinkurl() != null) {
                    WeChatShare.shareToWeixinCircle(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getLinkurl(), shareInfo.getIconurl());
                    dismiss();
                }
            }
        });

        cancelButton = (TextView) findViewById(R.id.fy_share_cancel_tv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BookShareDialog.class);
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because findViewById finds views only in the
        // content set here, and a missing view would fail at setOnClickListener.
        setContentView(R.layout.fy_dialog_share_layout);
        this.initViews();
        super.initDialog(savedInstanceState);
    }
}
