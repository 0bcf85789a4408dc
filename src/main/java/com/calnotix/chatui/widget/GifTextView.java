/*
 * A text view that adds nothing of its own: each of its three constructors passes its arguments
 * straight to AppCompatTextView, so it measures, draws and handles text exactly as that class
 * does.
 */
package com.calnotix.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of one chat message.
 */
public class GifTextView extends AppCompatTextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
