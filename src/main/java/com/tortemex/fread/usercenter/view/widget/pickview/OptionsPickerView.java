/*
 * Shows one NumberPicker wheel of options, or two linked ones. setPicker fills the first wheel
 * from a list. When it is also given a list of sublists, it fills the second wheel from the
 * sublist at the first wheel's current index. Turning the first wheel refills the second from the
 * matching sublist. On confirm, returnData reports the selected indices to the listener and
 * dismisses the dialog. The Builder passes the context, listener and layout to the BasePickerView
 * constructor, and the wheels are looked up in contentView only after that call.
 */
package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.view.widget.pickview.data.PickerItem;
import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomLayoutListener;

import java.util.List;

/**
 * 一级或两级联动的条件选择器（如 性别、省 + 市）
 */
public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener selectListener;
    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    /**
     * Null means single-level mode: the second wheel is hidden and its value is reported as 0.
     */
    private List<? extends List<?>> secondItems;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener);
        selectListener = builder.selectListener;
        firstWheel = (NumberPicker) contentView.findViewById(R.id.options1);
        secondWheel = (NumberPicker) contentView.findViewById(R.id.options2);
        firstWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The new index of the first wheel picks which sublist the second wheel shows, and
                // the second wheel then resets to its first entry.
                fillSecond(newVal);
            }
        });
    }

    public void setPicker(List<?> items) {
        setPicker(items, null);
    }

    public void setPicker(List<?> items, List<? extends List<?>> subItems) {
        secondItems = subItems;
        fill(firstWheel, items);
        secondWheel.setVisibility(subItems == null ? View.GONE : View.VISIBLE);
        // fill has just reset the first wheel to 0, so this shows sublist 0.
        fillSecond(firstWheel.getValue());
    }

    private void fillSecond(int first) {
        if (secondItems != null) {
            // An index past the end of secondItems gives an empty wheel. For example, with 3
            // provinces but only 2 city lists, choosing index 2 shows a single blank entry.
            fill(secondWheel, first < secondItems.size() ? secondItems.get(first) : null);
        }
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int count = items == null ? 0 : items.size();
        // The array always has at least one slot, because NumberPicker needs max >= min. With
        // count 0 or a null list, texts is {""} and the max value is 0. The blank at index 0 is
        // overwritten whenever count > 0.
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            // Items that are not PickerItem use String.valueOf, so a null element shows as "null".
            texts[i] = item instanceof PickerItem ? ((PickerItem) item).getPickerViewText() : String.valueOf(item);
        }
        // Clearing the displayed values before changing the range keeps NumberPicker from checking
        // the old, possibly shorter array against the new range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null) {
            // With no sublists, the hidden second wheel's value is ignored and 0 is sent. The
            // third index is always 0.
            selectListener.onOptionsSelect(firstWheel.getValue(), secondItems == null ? 0 : secondWheel.getValue(), 0, v);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener selectListener;
        private int layoutRes;
        private CustomLayoutListener layoutListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.selectListener = listener;
        }

        public Builder setLayoutRes(int layoutRes, CustomLayoutListener listener) {
            this.layoutRes = layoutRes;
            this.layoutListener = listener;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
