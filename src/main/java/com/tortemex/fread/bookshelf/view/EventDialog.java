/*
 * Shows a promotional image in a dialog. Tapping the image either opens a link or, once past the
 * expiry time, shows an out-of-date toast; a separate exit button simply cancels. setContent must
 * be called before the dialog is first shown, because onCreate builds the layout and initViews
 * reads the stored bitmap at that point. Every click path records the click through CrashTrail
 * before acting.
 */
package com.tortemex.fread.bookshelf.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.commonlib.external.UrlRouter;
import com.tortemex.fread.framework.FrameworkApp;

/**
 * 活动弹框
 */
@Instrumented
public class EventDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so that an image click can open the link through UrlRouter from the hosting activity.
     */
    private Activity mActivity;

    //图片
    private Bitmap bitmap;
    //图片链接地址
    private String linkUrl;
    //活动过期时间
    private long expireTime;

    public EventDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * 初始化视图控件信息
     */
    private void initViews() {
        ImageView imageView = findViewById(R.id.dialog_event_layout_ib);
        if(bitmap != null) {
            // The image view takes the bitmap's pixel size, so a 600x800 bitmap gives a 600x800
            // view; with no bitmap the layout's own size is kept.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if(null != bitmap) {
                params.width = bitmap.getWidth();
                params.height = bitmap.getHeight();
                imageView.setImageBitmap(bitmap);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EventDialog.class);
                // Expiry is checked at click time, not when the dialog is shown. If setContent was
                // never called, expireTime is 0, so any positive current time counts as expired.
                if (CommonUtils.currentTimeMillis() > expireTime ){
                    CommonUtils.showToast(FrameworkApp.application.getString(R.string.fy_activity_out_of_line), false);
                } else {
                    if(!TextUtils.isEmpty(linkUrl)) {
                        UrlRouter.openUrl(mActivity , linkUrl);
                    }
                }
                // The dialog closes after every image click, whether the offer expired, the link
                // opened or the link was empty.
                EventDialog.this.cancel();
            }
        });
        findViewById(R.id.dialog_event_layout_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, EventDialog.class);
                EventDialog.this.cancel();
            }
        });
    }

    /**
     * 设置对话框显示内容信息
     */
    public void setContent(Bitmap bitmap, String url, long time) {
        this.bitmap = bitmap;
        this.linkUrl = url;
        this.expireTime = time;
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, EventDialog.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initDialog(savedInstanceState);

        // 初始化对话框视图布局信息
        setContentView(R.layout.dialog_event_layout);

        // 初始化视图控件信息
        initViews();
    }
}
