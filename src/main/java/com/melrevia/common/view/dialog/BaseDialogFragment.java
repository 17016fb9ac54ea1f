/*
 * Base for dialogs built as DialogFragments. A subclass supplies a layout id, and the lifecycle
 * inflates it and binds ButterKnife views against it. In onViewCreated the base then optionally
 * configures the dialog window: outside-touch cancel, pan soft input, screen size and
 * ImmersionBar. After that it calls the hooks onWindowSetup, onViewsReady, onDataReady and
 * onFinishSetup in that fixed order. The host activity is captured in onAttach and rootView in
 * onCreateView. The binding is released in onDestroyView, and the ImmersionBar is destroyed in
 * onDestroy.
 */
package com.melrevia.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrevia.common.R;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.mvp.MvpDialogFragment;

public abstract class BaseDialogFragment extends MvpDialogFragment {

    protected Activity activity;
    protected View rootView;
    Unbinder unbinder;
    protected ImmersionBar immersionBar;
    protected Window window;
    /**
     * Filled in onViewCreated only when shouldSetupWindow returns true; otherwise both stay 0.
     */
    protected int screenWidth;
    protected int screenHeight;

    private Dialog dialog;

    /**
     * 设置layout
     *
     * @return 布局资源id
     */
    protected abstract int getLayoutId();

    /**
     * 由于subview从root多层级找起来麻烦，绑定view时候可以调用本方法
     */
    protected View findViewInRoot(int viewID) {
        // Valid only after onCreateView has set rootView; before that rootView is null and this
        // call throws NullPointerException.
        return rootView.findViewById(viewID);
    }

    /**
     * 决定是否需要根据需要对Window做一些设置
     */
    protected boolean shouldSetupWindow() {
        return true;
    }

    protected void onWindowSetup() {

    }

    /**
     * 用于处理view
     */
    protected void onViewsReady() {

    }

    protected void onDataReady() {

    }

    protected void onFinishSetup() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that calls setStyle after super.onCreate replaces this style, as
        // CustomProgressdialog does.
        setStyle(STYLE_NORMAL, R.style.dialog_blank);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binding after inflation lets annotated subclass fields resolve against rootView; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can opt out through shouldSetupWindow; the three hooks below still run, but
        // window, screen size and immersionBar stay unset.
        if (shouldSetupWindow()) {
            dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            window = dialog.getWindow();
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            DisplayMetrics metric;
            // getRealMetrics, available from API 19, reports the full display size including
            // system bars; older versions fall back to the resource display metrics.
            if (Build.VERSION.SDK_INT >= 19) {
                metric = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            } else {
                metric = getResources().getDisplayMetrics();
            }
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
            // The bar is tied to this fragment and its dialog, and it is destroyed in onDestroy.
            immersionBar = ImmersionBar.with(this, dialog);
            immersionBar.init();
            onWindowSetup();
        }
        // The hooks run after window setup, so onWindowSetup sees a configured window before views
        // and data are handled.
        onViewsReady();
        onDataReady();
        onFinishSetup();
    }

}
