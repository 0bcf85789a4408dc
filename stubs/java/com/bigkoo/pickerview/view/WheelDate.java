// Stand-in for com.bigkoo.pickerview's WheelDate (Android-PickerView, not served): the wheel kinds.
package com.bigkoo.pickerview.view;

public class WheelDate {

    public enum Type {
        YEAR_MONTH_DAY
    }
}
