/*
 * Top-anchored loading indicator on BaseDialogFragment. It inflates layout_default_loading, and in
 * the onDataReady hook it pins the dialog window to the top, pads the root 220dp down and starts
 * the iv_loading_animation frame animation. It creates no presenters and switches the style to
 * dialog_bg_blank after the base's onCreate. On dismiss it stops the animation and forwards the
 * dialog to cancelListener.
 */
package com.melrevia.common.view.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrevia.common.R;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.mvp.presenter.Presenter;

public class CustomProgressdialog extends BaseDialogFragment {

    private boolean cancelable = false;
    /**
     * Returned by shouldSetupWindow, so by default the base class configures the window.
     */
    private boolean windowSetupEnabled = true;
    private String message = null;
    private View.OnClickListener clickListener = null;
    private DialogInterface.OnCancelListener cancelListener;
    private AnimationDrawable animationDrawable;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_default_loading;
    }

    @Override
    protected boolean shouldSetupWindow() {
        return windowSetupEnabled;
    }

    @Override
    protected void onWindowSetup() {
        super.onWindowSetup();
    }

    @Override
    protected void onDataReady() {
        super.onDataReady();
        // Gravity is changed only while attached and while a dialog window exists.
        if (getActivity() != null) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setGravity(Gravity.TOP);
            }
        }

        LinearLayout llLoadingRoot = (LinearLayout) findViewInRoot(R.id.ll_loading_root);
        // With the window at the top, this padding places the indicator 220dp below the top edge.
        llLoadingRoot.setPadding(0, CommonUtils.dpToPx(220.0F), 0, 0);

        ImageView ivLoadingAnim = (ImageView) findViewInRoot(R.id.iv_loading_animation);
        // The cast expects the drawable to be an AnimationDrawable; a null drawable is skipped by
        // the check below.
        animationDrawable = (AnimationDrawable) ivLoadingAnim.getDrawable();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 建立Presenter(数据提供者)的方法，返回Presenter的实例数组。
     *
     * @return Presenter集合
     * @see Presenter
     */
    @Override
    protected Presenter[] createPresenters() {
        // An empty array means this dialog has no data providers.
        return new Presenter[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this style replaces the dialog_blank style the base sets
        // there.
        setStyle(STYLE_NORMAL, R.style.dialog_bg_blank);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the DialogFragment dismissal completes; then the animation is
        // stopped and cancelListener, if set, receives the dismissed dialog.
        super.onDismiss(dialog);
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }
}
