/*
 * Wraps a Dialog pinned to the bottom of the screen at full width and inflates the caller's layout
 * into it. An optional CustomLayoutListener gets the inflated views at construction, before any
 * show. Subclasses reach the views through contentView and implement returnData. show, dismiss and
 * isShowing pass straight through to the dialog.
 */
package com.tortemex.fread.usercenter.view.widget.pickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomLayoutListener;

/**
 * 底部弹出的选择器：加载调用方给的布局（含滚轮和确定、取消按钮），交给 CustomLayoutListener 绑定按钮
 */
abstract class BasePickerView {

    private final Dialog dialog;
    protected final View contentView;

    BasePickerView(Context context, int layoutRes, CustomLayoutListener layoutListener) {
        dialog = new Dialog(context);
        // Must come before setContentView, as Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(contentView);
        // getWindow can return null, so gravity and size are set only when a window exists.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Runs once at construction, so the listener binds the buttons a single time, not on every
        // show.
        if (layoutListener != null) {
            layoutListener.customLayout(contentView);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 把当前选中的值交给选择监听，然后关闭
     */
    public abstract void returnData(View v);
}
