/*
 * Callback for a tapped list row with its view, data and position.
 */
package com.tortemex.fread.commonlib.baseview;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, T data, int position);
}
