/*
 * Builds a horizontal strip of TextView tabs, one for each page title of a ViewPager adapter, and
 * draws an optional underline, optional dividers and a sliding indicator over it. setViewPager
 * registers the inner PageListener. On each swipe frame it stores the position and offset, scrolls
 * the strip and redraws; when a page is selected it restyles the tabs; and it passes every event
 * on to a delegate listener. notifyDataSetChanged rebuilds the tabs from the adapter, and tabs
 * change only there, so it has to run after any change in page count or titles. onMeasure then
 * decides whether the tabs share the width equally or wrap their text and scroll, and
 * drawIndicator is the hook a subclass overrides to change the indicator's shape.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.resources.ApiHelper;

/**
 * ViewPager 的标签栏: one tab per page title, a line under the current tab that follows the swipe,
 * optional dividers between tabs and a bold current tab. When all tabs fit in the given width they
 * share it evenly; otherwise they keep their own width and the strip scrolls.
 */
public class TabViewPagerIndicator extends HorizontalScrollView {

    /**
     * Final and reused, so setViewPager can remove it from a previous pager before adding it to a
     * new one.
     */
    public final PageListener pageListener = new PageListener();
    /**
     * Gets every page event after this strip has used it.
     */
    public ViewPager.OnPageChangeListener delegatePageListener;

    public LinearLayout tabsContainer;
    public ViewPager viewPager;

    public int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the swipe frame by frame and drive the
     * indicator; selectedPosition changes only when a page is selected and drives the text styles.
     */
    public int currentPosition;
    public float currentPositionOffset;
    public int selectedPosition;

    /** Width the tabs share; 0 means the width of this view */
    public int availableWidth;

    public int indicatorColor = 0xFF3D8AF7;
    public int underlineColor = 0x1A000000;
    public int dividerColor = 0xFFE5E5E5;
    public int indicatorHeight;
    /** Fixed indicator width; 0 makes it as wide as the tab's text */
    public int indicatorWidth;
    public int underlineHeight;
    public int dividerPadding;
    public int dividerWidth;
    public int tabPaddingLeftRight;
    public int scrollOffset;
    public int tabBackground;

    public float tabTextSize;
    public float tabTextSizeNormal;
    public int tabTextColor = 0xFF333333;
    public int tabTextColorNormal = 0xFF999999;

    public boolean isDivideShow;
    public boolean isBOLDShow;

    public Paint rectPaint;
    public Paint dividerPaint;
    public RectF indicatorRect = new RectF();
    /**
     * Last target passed to scrollTo, so frames that ask for the same position skip the call.
     */
    public int lastScrollX;

    public TabViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to this view's width when the tabs are narrower,
        // which the equal shares set in onMeasure depend on.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        setMinimumHeight(dp(44));

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // These defaults apply unless the layout supplies the matching attribute below.
        indicatorHeight = dp(2);
        dividerPadding = dp(12);
        // dp rounds, so at density 1, dp(1) / 2 is 0 and max keeps the divider at one pixel; at
        // densities 2 and 3 it is also 1.
        dividerWidth = Math.max(1, dp(1) / 2);
        tabPaddingLeftRight = dp(15);
        scrollOffset = dp(52);
        tabTextSize = sp(16);
        tabTextSizeNormal = sp(15);

        TypedArray a = context.obtainStyledAttributes(attrs, ApiHelper.TabViewPagerIndicator);
        indicatorColor = a.getColor(ApiHelper.TabViewPagerIndicator_indicatorColor, indicatorColor);
        underlineColor = a.getColor(ApiHelper.TabViewPagerIndicator_underlineColor, underlineColor);
        dividerColor = a.getColor(ApiHelper.TabViewPagerIndicator_dividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_indicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_underlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_pst_dividerPadding, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_tabPaddingLeftRight,
                tabPaddingLeftRight);
        scrollOffset = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_scrollOffset, scrollOffset);
        tabBackground = a.getResourceId(ApiHelper.TabViewPagerIndicator_tabBackground, tabBackground);
        tabTextSize = a.getDimension(ApiHelper.TabViewPagerIndicator_tabTextSize, tabTextSize);
        tabTextSizeNormal = a.getDimension(ApiHelper.TabViewPagerIndicator_tabTextSizeNormal, tabTextSizeNormal);
        tabTextColor = a.getColor(ApiHelper.TabViewPagerIndicator_tabTextColor, tabTextColor);
        tabTextColorNormal = a.getColor(ApiHelper.TabViewPagerIndicator_tabTextColorNormal, tabTextColorNormal);
        a.recycle();

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke width is fixed here from dividerWidth; later changes to the field do not
        // reach the paint.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * Rounds to the nearest pixel; for example, at density 1.5, dp(15) = (int) (22.5 + 0.5) = 23.
     */
    public final int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Kept as a float in pixels because tab text sizes are applied with COMPLEX_UNIT_PX; the value
     * follows the user's font scale.
     */
    public final float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        setViewPager(pager, 0);
    }

    /**
     * @param width the width the tabs share when they all fit (usually the screen width less the
     *              margins around this view)
     */
    public void setViewPager(ViewPager pager, int width) {
        // The tabs are built from the adapter at once, so a missing one throws before any state
        // changes.
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        // The one-argument overload passes 0 here, which makes onMeasure use this view's measured
        // width.
        availableWidth = width;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    /** Dividers between the tabs */
    public void setIsDivideShow(boolean show) {
        isDivideShow = show;
        invalidate();
    }

    /** Bold text on the current tab */
    public void setIsBOLDShow(boolean bold) {
        isBOLDShow = bold;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so tab indexes still match page indexes.
            addTab(i, title == null ? "" : title);
        }
        currentPosition = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        // Both positions start at the pager's current page, so the first draw styles and
        // underlines the same tab.
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted because the new tabs have no left positions until the next layout; scrolling at
        // once would read zeros.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    public void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own position; the resulting page events come back
                // through pageListener.
                viewPager.setCurrentItem(position);
            }
        });
        // Wrap-content is the starting width; onMeasure may replace it with an equal share.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            if (tabBackground != 0) {
                v.setBackgroundResource(tabBackground);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                boolean selected = i == selectedPosition;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? tabTextSize : tabTextSizeNormal);
                tab.setTextColor(selected ? tabTextColor : tabTextColorNormal);
                // Bold needs both the selected tab and isBOLDShow; every other case gets normal
                // weight.
                tab.setTypeface(null, selected && isBOLDShow ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        // Text size changes alter the tab widths, so a new layout is requested.
        requestLayout();
    }

    /** Tabs that all fit share the width evenly */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabCount == 0) {
            return;
        }
        // availableWidth can only narrow the width used, never widen it past the measured width.
        int width = availableWidth > 0 ? Math.min(availableWidth, getMeasuredWidth()) : getMeasuredWidth();
        int total = 0;
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            total += tab.getPaddingLeft() + tab.getPaddingRight();
            if (tab instanceof TextView) {
                TextView tv = (TextView) tab;
                // Text is measured with each tab's current paint, so the size set by
                // updateTabStyles for the selected or normal state counts.
                total += (int) Math.ceil(tv.getPaint().measureText(tv.getText().toString()));
            }
        }
        // Example: with width 1080 and three tabs totalling 900, they fit and each gets 360; with
        // a total of 1200 each keeps WRAP_CONTENT and the strip scrolls. A zero width never counts
        // as fitting.
        boolean fits = width > 0 && total <= width;
        boolean changed = false;
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
            // Integer division drops the remainder, so up to tabCount - 1 pixels stay unused at
            // the right end.
            int tabWidth = fits ? width / tabCount : LinearLayout.LayoutParams.WRAP_CONTENT;
            if (lp.width != tabWidth) {
                lp.width = tabWidth;
                changed = true;
            }
        }
        if (changed) {
            // The container measured the old widths already; make it measure the tabs again.
            tabsContainer.forceLayout();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        // The target is the tab's left edge plus the swipe progress in pixels, less scrollOffset,
        // so the current tab stays that far from the left edge; only the first tab at rest scrolls
        // to its own left edge.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /** Left and right edge of the indicator under one tab */
    public float[] indicatorBounds(int position) {
        // With indicatorWidth 0 the width is the text's width, capped at the tab's width; for
        // example, a 360 px tab centred at 540 with 96 px of text gives 492 to 588.
        View tab = tabsContainer.getChildAt(position);
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        float width = indicatorWidth;
        if (width <= 0) {
            width = tab.getWidth();
            if (tab instanceof TextView) {
                TextView tv = (TextView) tab;
                width = Math.min(width, tv.getPaint().measureText(tv.getText().toString()));
            }
        }
        return new float[]{center - width / 2f, center + width / 2f};
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor, before any tabs exist, or when the stored
        // position is past the last tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        int height = getHeight();

        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            // The underline spans the container's full width, so it runs under every tab however
            // far the strip is scrolled.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        }

        if (isDivideShow) {
            dividerPaint.setColor(dividerColor);
            // Dividers go at the right edge of every tab except the last, inset by dividerPadding
            // at top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }

        // The indicator slides from the current tab toward the next one as the page is swiped.
        float[] bounds = indicatorBounds(currentPosition);
        float left = bounds[0];
        float right = bounds[1];
        // Example: at offset 0.25, moving from 492..588 toward the next tab's 852..948, left =
        // 0.25 * 852 + 0.75 * 492 = 582 and right = 0.25 * 948 + 0.75 * 588 = 678.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            float[] next = indicatorBounds(currentPosition + 1);
            left = currentPositionOffset * next[0] + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next[1] + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        drawIndicator(canvas, left, right, height);
    }

    /**
     * Draws a fully rounded bar of height indicatorHeight at the bottom; the caller has already
     * set the indicator colour on rectPaint, and an override can draw a different shape with it.
     */
    public void drawIndicator(Canvas canvas, float left, float right, int height) {
        indicatorRect.set(left, height - indicatorHeight, right, height);
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, rectPaint);
    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions beyond the built tabs are skipped, such as pages the adapter gained before
            // notifyDataSetChanged ran.
            if (position < tabCount) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // The scroll offset is the fraction times the current tab's width, so the strip
                // moves in step with the page.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the scroll stops, the strip settles on the pager's current item with no
                // offset.
                scrollToChild(viewPager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Restyling changes text sizes and so widths; updateTabStyles requests the layout that
            // remeasures them.
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
