package com.renvenia.unit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 顶部标题栏的标签: the page titles of a top bar, the current one larger and bold, with a short
 * line under it. Attributes as {@link TabViewPagerIndicator}.
 */
public class TabViewPagerTopTitleIndicator extends TabViewPagerIndicator {

    public TabViewPagerTopTitleIndicator(Context context) {
        this(context, null);
    }

    public TabViewPagerTopTitleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewPagerTopTitleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        isBOLDShow = true;
        indicatorWidth = dp(16);
        indicatorHeight = Math.max(indicatorHeight, dp(3));
        tabTextSize = Math.max(tabTextSize, tabTextSizeNormal + sp(3));
    }
}
