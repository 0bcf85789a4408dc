/*
 * LinearLayout that asks InputHelper about every key and touch event before normal dispatch. If
 * InputHelper reports the event as blocked, this layout consumes it and its children never receive
 * it.
 */
package com.renvenia.unit.openlive.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.ui.input.InputHelper;

public class AGLinearLayout extends LinearLayout {
    public AGLinearLayout(Context context) {
        super(context);
    }

    public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Because of the short-circuit, super.dispatchKeyEvent runs only when blockKeyEvent
        // returns false.
        return InputHelper.blockKeyEvent(event, this) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events follow the same rule and reach children only when blockTouchEvent returns
        // false.
        return InputHelper.blockTouchEvent(event, this) || super.dispatchTouchEvent(event);
    }
}
