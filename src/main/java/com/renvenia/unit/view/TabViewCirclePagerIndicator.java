package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Page tabs marked by a dot under the current tab instead of a line. Attributes as
 * {@link TabViewPagerIndicator}; the dot's diameter is indicatorHeight.
 */
public class TabViewCirclePagerIndicator extends TabViewPagerIndicator {

    public TabViewCirclePagerIndicator(Context context) {
        this(context, null);
    }

    public TabViewCirclePagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewCirclePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorHeight = Math.max(indicatorHeight, dp(6));
    }

    @Override
    public void drawIndicator(Canvas canvas, float left, float right, int height) {
        float radius = indicatorHeight / 2f;
        canvas.drawCircle((left + right) / 2f, height - radius - dp(2), radius, rectPaint);
    }
}
