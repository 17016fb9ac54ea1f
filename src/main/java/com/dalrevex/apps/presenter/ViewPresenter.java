/*
 * Adds two helpers over the presenter's content view: finding a child by a string resource id
 * through ResourceUtils.findView, and setting a click listener on the content view itself.
 */
package com.dalrevex.apps.presenter;

import android.view.View;

import com.vivo.unionsdk.ResourceUtils;

/**
 * ViewPresenter为通用的Presenter，应当复写
 * 用来设置要展示的view对象。
 */
public abstract class ViewPresenter extends BasePresenter{
    public ViewPresenter(View contentView) {
        super(contentView);
    }

    /**
     * findView
     * 根据Id(类型为String)，在父控件中获取你想要的控件。
     */
    public final View findView(String resId) {
        View view = ResourceUtils.findView(resId, super.view);
        return view;
    }   
    
    public final void setClickListener(View.OnClickListener listener) {
        super.view.setOnClickListener(listener);
    }
}
