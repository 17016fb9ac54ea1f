/*
 * Wraps one content view and fills it from a data object, much like an adapter's item view. The
 * constructor takes its context from the view. Each bind tags the view with this presenter and
 * stores the data. It runs onInit only on the first bind, then onBind2 on every bind, so setup
 * code in onInit runs before any data is shown.
 */
package com.dalrevex.apps.presenter;

import android.content.Context;
import android.view.View;

/**
 * 该类的作用和用法与原生的adapter很像。传入的view相当于contentView
 */
abstract class BasePresenter {
    //用来存放数据源
    protected Object data;
    public Context context;
    public View view;

    //是否已调用过onInit
    private boolean initialized = false;

    public BasePresenter(View contentView) {
        if(contentView == null){
            throw(new IllegalArgumentException("view can not be null in Preseter!"));
        }
        
        context = contentView.getContext();
        view = contentView;
    }

    public View getView() {
        return view;
    }

    /**
     * onInit方法，在第一次bind时调用，用来初始化view。
     */
    abstract protected void onInit(View v); 

    /**
     * bind
     * 和原生adapter的bindView很相似，用来“重填”view的数据。
     */
    public void bind(Object data) {
        // Tagging the view lets code that holds only the view get back to its presenter through
        // getTag.
        view.setTag(this);
        this.data = data;
        if (!initialized || view == null) {
            initialized = true;
            onInit(view);
        }
        onBind2(data);
    }

    /**
     * onBind，该方法需要在使用Presenter时，进行复写。
     */
    abstract protected void onBind2(Object data);
}
