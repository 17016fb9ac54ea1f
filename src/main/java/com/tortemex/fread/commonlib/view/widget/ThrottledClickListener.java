/*
 * Subclasses put their handling in onSafeClick. onClick calls it only while
 * CommonUtils.isClickAllowed() returns true.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.view.View;

import com.melrevia.common.util.CommonUtils;

/**
 * 防连点：间隔太短的点击被忽略
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        if (CommonUtils.isClickAllowed()) {
            onSafeClick(v);
        }
    }
}
