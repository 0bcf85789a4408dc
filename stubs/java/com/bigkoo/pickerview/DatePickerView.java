// Stand-in for com.bigkoo.pickerview's DatePickerView (Android-PickerView, not served): date wheels.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.WheelDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Year, month and day wheels (NumberPickers) added to the given parent. Each change reports the
 * picked date as yyyy-MM-dd; the day wheel follows the length of the picked month.
 */
public class DatePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }

    private static final int START_YEAR = 1900;

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private OnTimeSelectListener onTimeSelectListener;

    public DatePickerView(Context context, WheelDate.Type type, LinearLayout parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), START_YEAR);
        yearWheel = addWheel(context, row, START_YEAR, endYear);
        monthWheel = addWheel(context, row, 1, 12);
        dayWheel = addWheel(context, row, 1, 31);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(String.format(Locale.US, "%04d-%02d-%02d",
                            yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue()));
                }
            }
        };
        yearWheel.setOnValueChangedListener(onChange);
        monthWheel.setOnValueChangedListener(onChange);
        dayWheel.setOnValueChangedListener(onChange);
        setTime(null);
    }

    /** Shows the given date (today when null), kept within the year range. */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        yearWheel.setValue(Math.max(yearWheel.getMinValue(), Math.min(yearWheel.getMaxValue(), year)));
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.onTimeSelectListener = listener;
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        // NumberPicker moves the value into the new range itself.
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static NumberPicker addWheel(Context context, LinearLayout row, int min, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        // Picked by turning only, without the soft keyboard.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }
}
