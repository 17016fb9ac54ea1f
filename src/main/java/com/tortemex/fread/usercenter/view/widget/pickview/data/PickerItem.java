/*
 * OptionsPickerView shows an item's getPickerViewText, instead of String.valueOf, when the item
 * implements this.
 */
package com.tortemex.fread.usercenter.view.widget.pickview.data;

/**
 * 选择器中的一项，显示 getPickerViewText()
 */
public interface PickerItem {
    String getPickerViewText();
}
