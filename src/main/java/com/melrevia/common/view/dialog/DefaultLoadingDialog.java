/*
 * Loading dialog on BaseDialog that shows layout_default_loading on a transparent window, pads its
 * root 220dp from the top and starts the iv_loading_animation frame animation during onCreate. The
 * steps run in a fixed order: content view, window flags and background, initLoadingView,
 * outside-touch cancel, BaseDialog.initDialog. Last comes a dismiss listener that stops the
 * animation and passes the dialog to cancelListener. The optional window setup in initLoadingView
 * depends on isWindowSetupEnabled, which returns false unless a subclass overrides it. Apart from
 * the layout and the top padding, the flow matches CircleLoadingDialog.
 */
package com.melrevia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevia.common.R;
import com.melrevia.common.util.CommonUtils;
import com.gyf.barlibrary.ImmersionBar;

public class DefaultLoadingDialog extends BaseDialog {

    private boolean cancelable = false;
    private String message = null;
    private boolean defaultEnabled = true;
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnCancelListener cancelListener;
    private AnimationDrawable animationDrawable;
    /**
     * These four fields are filled only when isWindowSetupEnabled returns true.
     */
    protected Window window;
    protected ImmersionBar immersionBar;
    protected int screenWidth;
    protected int screenHeight;

    protected AppCompatActivity activity;

    /**
     * The activity is kept for display metrics and for binding ImmersionBar.
     */
    public DefaultLoadingDialog(AppCompatActivity baseAppCompatActivity) {
        super(baseAppCompatActivity, R.style.dialog_bg_blank);
        this.activity = baseAppCompatActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content must exist before initLoadingView looks up ll_loading_root and
        // iv_loading_animation.
        setContentView(R.layout.layout_default_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the window may draw behind the system bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initLoadingView();
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        // This listener runs for every dismissal, so the animation always stops; cancelListener
        // gets the dialog whether it was cancelled or dismissed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    private void initLoadingView() {
        // Off by default, so the screen size stays 0 and immersionBar stays null unless a subclass
        // enables it.
        if (isWindowSetupEnabled()) {
            window = getWindow();
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics metric;
            // API 19 and later report the real full-display size; earlier versions use the
            // resource metrics instead.
            if (Build.VERSION.SDK_INT >= 19) {
                metric = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            } else {
                metric = activity.getResources().getDisplayMetrics();
            }
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
            immersionBar = ImmersionBar.with(activity, this, "hhh");
            immersionBar.init();
        }

        LinearLayout llLoadingRoot = (LinearLayout) findViewById(R.id.ll_loading_root);
        // The 220dp top padding pushes the indicator down inside the root; the cast expects
        // ll_loading_root to be a LinearLayout.
        llLoadingRoot.setPadding(0, CommonUtils.dpToPx(220.0F), 0, 0);
        ImageView ivLoadingAnim = (ImageView) findViewById(R.id.iv_loading_animation);
        // A null drawable passes the cast and is skipped; a non-animation drawable would throw
        // ClassCastException.
        animationDrawable = (AnimationDrawable) ivLoadingAnim.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 决定是否需要根据需要对Window做一些设置
     */
    protected boolean isWindowSetupEnabled() {
        // 默认关闭
        return false;
    }

    public void configure(Context context, String message,
                          boolean cancelable,
                          View.OnClickListener clickListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.clickListener = clickListener;

    }
}
