/*
 * A TextView whose typeface setter swaps in the book font from the app assets, keeping only the
 * requested style.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义字体
 */

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final Typeface createTypeface(Context context, String path) {
        // The font file is loaded from assets anew on every call.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The typeface argument is ignored; only the style is applied on top of the asset font.
        super.setTypeface(createTypeface(getContext(), "fonts/avenir_book.ttf"), style);
    }
}
