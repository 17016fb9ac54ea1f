/*
 * Loading dialog on BaseDialog that shows layout_circle_default_loading over a transparent window
 * and starts the frame animation of iv_loading_animation as soon as the dialog is created.
 * onCreate runs these steps in order: set the content, adjust the window, run initLoadingView,
 * apply outside-touch cancel, then hand off to BaseDialog.initDialog. It finishes by installing a
 * dismiss listener that stops the animation and forwards to cancelListener. The soft input, screen
 * size and ImmersionBar setup inside initLoadingView runs only when a subclass overrides
 * isWindowSetupEnabled to return true. configure just stores its arguments in fields.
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

import com.melrevia.common.R;
import com.gyf.barlibrary.ImmersionBar;

public class CircleLoadingDialog extends BaseDialog {

    private boolean cancelable = false;
    private String message = null;
    private boolean defaultEnabled = true;
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnCancelListener cancelListener;
    private AnimationDrawable animationDrawable;
    /**
     * These four fields are set only when isWindowSetupEnabled returns true.
     */
    protected Window window;
    protected ImmersionBar immersionBar;
    protected int screenWidth;
    protected int screenHeight;

    protected AppCompatActivity activity;

    /**
     * The activity is kept to read display metrics and to bind ImmersionBar.
     */
    public CircleLoadingDialog(AppCompatActivity baseAppCompatActivity) {
        super(baseAppCompatActivity, R.style.dialog_bg_blank);
        this.activity = baseAppCompatActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content must be set before initLoadingView, which looks up views by id in it.
        setContentView(R.layout.layout_circle_default_loading);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later this lets the window draw behind the system bars.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initLoadingView();
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        // The listener fires on every dismissal, cancel included, so the animation is always
        // stopped when the dialog goes away; cancelListener receives this dialog on each dismiss,
        // not only on cancel.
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
        // The default is false, so screen size and ImmersionBar are set up only in subclasses that
        // override isWindowSetupEnabled.
        if (isWindowSetupEnabled()) {
            window = getWindow();
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics metric;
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

        ImageView ivLoadingAnim = (ImageView) findViewById(R.id.iv_loading_animation);
        // The cast expects the layout's ImageView drawable to be an AnimationDrawable; a null
        // drawable passes the cast and is skipped below.
        animationDrawable = (AnimationDrawable) ivLoadingAnim.getDrawable();
        // The animation is started only when not already running, so a second call does not
        // restart the frames.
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
