/*
 * ViewPager that, on each touch event it dispatches, intercepts or handles, asks the ViewGroup
 * given through setNestParent not to intercept the gesture, so that parent does not take over
 * swipes meant for this pager. Each hook logs the event action first.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.melrevia.common.util.CommonUtils;

public class DisallowParentTouchViewPager extends ViewPager{

    public DisallowParentTouchViewPager(Context context){
        super(context);
    }

    public DisallowParentTouchViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    /**
     * Optional; while it is null the pager acts as a plain ViewPager apart from the logging.
     */
    private ViewGroup nestParent;

    /**
     * The request is repeated on every event because a parent ViewGroup resets its disallow flag
     * at the start of each gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        CommonUtils.log("parent viewpager  dispatchTouchEvent============" + event.getAction());
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }


    public boolean onInterceptTouchEvent(MotionEvent event) {
        CommonUtils.log("parent viewpager onInterceptTouchEvent============" + event.getAction());
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        CommonUtils.log("parent viewpageronTouchEvent============" + event.getAction());
        if (nestParent != null) {
            nestParent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    public void setNestParent(ViewGroup parent) {
        this.nestParent = parent;
    }
}
