/*
 * Picker Builders pass this to BasePickerView together with a custom layout resource.
 */
package com.tortemex.fread.usercenter.view.widget.pickview.listener;

import android.view.View;

/**
 * 自定义选择器布局加载后回调，用于绑定确定和取消按钮
 */
public interface CustomLayoutListener {
    void customLayout(View v);
}
