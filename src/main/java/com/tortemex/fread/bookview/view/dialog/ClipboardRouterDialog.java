/*
 * Shows a centered 300 by 400 dp dialog with a book cover and title, built and shown from its
 * constructor. Its open button runs the caller's listener and then dismisses, and its close button
 * only dismisses; each records an analytics event. A static field holds the instance last shown:
 * the show listener sets it, the dismiss listener clears it, and a new dialog dismisses the
 * recorded one before it shows.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.RoundedCornersTransformation;

@Instrumented
public class ClipboardRouterDialog extends BaseDialog implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private String coverUrl;
    private String bookTitle;

    /**
     * Set only once a dialog is actually on screen and cleared when it is dismissed, so a dialog
     * created but not yet shown is not recorded.
     */
    private static ClipboardRouterDialog currentInstance;

    public ClipboardRouterDialog(Context context, String title, String url, View.OnClickListener listener) {
        super(context);
        if (currentInstance != null) {
            currentInstance.dismiss();
            currentInstance = null;
        }
        this.clickListener = listener;
        this.coverUrl = url;
        this.bookTitle = title;
        // show() triggers onCreate, which calls initViews and reads the title and URL, so the
        // fields must be assigned before this call.
        show();
    }

    private void initViews() {
        ImageView cover = this.findViewById(R.id.clipboard_router_dialog_book_cover_iv);
        TextView name = (TextView) findViewById(R.id.clipboard_router_dialog_book_title_tv);
        name.setText(bookTitle);
        // Glide loads the cover with 4 dp rounded corners and uses the history background as both
        // placeholder and error image. The load is tied to the application context, not to this
        // dialog.
        Glide.with(FrameworkApp.application).load(coverUrl)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(getContext(), CommonUtils.dpToPx(4.0F), 0)})
                .placeholder(R.mipmap.fy_history_item_bg)
                .error(R.mipmap.fy_history_item_bg)
                .into(cover);
        this.findViewById(R.id.clipboard_router_dialog_book_btn).setOnClickListener(this);
        this.findViewById(R.id.clipboard_router_dialog_book_close_btn).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentInstance = null;
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                currentInstance = ClipboardRouterDialog.this;
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ClipboardRouterDialog.class);
        int id = v.getId();
        // With no listener the open button does nothing. Otherwise the listener runs first, then
        // the dialog dismisses and the event is recorded.
        if (id == R.id.clipboard_router_dialog_book_btn) {
            if (clickListener != null) {
                this.clickListener.onClick(v);
                this.dismiss();
                FYAnalyticsHelper.recordEvent(getContext(), "IF_DIALOG_CLIPBOARD_OPEN");
            }

        }
        if (id == R.id.clipboard_router_dialog_book_close_btn) {
            this.dismiss();
            FYAnalyticsHelper.recordEvent(getContext(), "IF_DIALOG_CLIPBOARD_CLOSE");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and listeners are set before super.onCreate. The window is then centered,
        // sized to 300 by 400 dp and given the scale-in animation, and touches outside do not
        // cancel it.
        setContentView(R.layout.fy_clipboard_router_dialog_layout);
        initViews();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.ScaleInAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = CommonUtils.dpToPx(300.0F);
        lp.height = CommonUtils.dpToPx(400.0F);
        dialogWindow.setAttributes(lp);
    }
}
