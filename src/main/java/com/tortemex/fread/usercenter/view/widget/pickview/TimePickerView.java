/*
 * Wraps a DatePicker in the BasePickerView dialog. The Builder collects an initial date, optional
 * lower and upper bounds, the layout and the divider color, and the constructor applies them once.
 * The bounds are set before updateDate, so the initial date is applied within them. On confirm,
 * returnData builds a Date at the start of the chosen day in the default time zone, passes it to
 * the listener, then dismisses.
 */
package com.tortemex.fread.usercenter.view.widget.pickview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.view.widget.pickview.listener.CustomLayoutListener;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器（年月日），可设初始日期和可选范围
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener selectListener;
    private final DatePicker datePicker;

    private TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.layoutListener);
        selectListener = builder.selectListener;
        datePicker = (DatePicker) contentView.findViewById(R.id.timepicker);
        if (builder.startDate != null) {
            // Each bound is optional, so either side of the range can stay open.
            datePicker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            datePicker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        // Without a date from the Builder, the picker opens on the current date.
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        // Calendar.MONTH is 0-based, just like DatePicker's month, so it is passed on unchanged.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        contentView.findViewById(R.id.divider).setBackgroundColor(builder.dividerColor);
    }

    @Override
    public void returnData(View v) {
        if (selectListener != null) {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes the hour, minute, second and millisecond, so two picks of the same
            // day give equal Dates.
            picked.clear();
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            selectListener.onTimeSelect(picked.getTime(), v);
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener selectListener;
        private int layoutRes;
        private CustomLayoutListener layoutListener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        /**
         * Default divider color as ARGB. The constructor applies it to the divider view whether or
         * not it is overridden.
         */
        private int dividerColor = 0xFFD5D5D5;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.selectListener = listener;
        }

        /**
         * 只有年月日一种
         */
        public Builder setType(Type type) {
            // The argument is not stored, because Type has a single value.
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either value may be null to leave that bound unset.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setLayoutRes(int layoutRes, CustomLayoutListener listener) {
            this.layoutRes = layoutRes;
            this.layoutListener = listener;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
