/*
 * Never consumes touch events: onTouchEvent always returns false, so a touch that starts on this
 * text view passes to its parent, and the view's own click and text handling do not react.
 */
package com.renvenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTouchTextView extends AppCompatTextView {
    public MyTouchTextView(Context context) {
        super(context);
    }

    public MyTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTouchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
