/*
 * A horizontally scrolling strip of tabs, one per ViewPager adapter page, whose text size, color
 * and background change as the pager scrolls. The constructor turns the dp and sp defaults into
 * pixels, and then XML attributes override them. setViewPager must follow construction: it
 * registers the inner TabPageChangeListener on the pager and calls populateTabStrip.
 * populateTabStrip inflates the tabs, styles them, and after the first layout scrolls to the
 * pager's current item. On each scroll callback the listener records currentPosition, blends size
 * and color between the left page and the next one, moves the strip, then forwards the event to an
 * optional outside listener.
 */
package com.renvenia.unit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.resources.ApiHelper;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.util.LogUtils;

import java.util.Locale;

/**
 * ViewPager 的标签指示器,滑动时对标签文字大小和颜色做渐变
 */
public class LessonViewPagerIndicator extends HorizontalScrollView {

    // @formatter:off
    public static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    // @formatter:on

    public final TabPageChangeListener internalPageListener = new TabPageChangeListener();

    /**
     * Outside listener that receives every pager callback after the internal handling in
     * TabPageChangeListener.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * The only child of this scroll view, created in the constructor; its children are the tabs,
     * and each child's index equals its adapter page position.
     */
    public LinearLayout tabsContainer;
    public ViewPager viewPager;

    /**
     * Set from the adapter count in populateTabStrip; it stays zero until then, so onDraw and
     * scrollToChild return early.
     */
    public int tabCount;

    /**
     * The left-hand page that ViewPager reports during scrolling; it is also the one value kept by
     * onSaveInstanceState.
     */
    public int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the scroll from currentPosition toward the next page.
     */
    public float positionOffset = 0;

    /**
     * The tab that updateTabStyles styles as selected; only setPosition changes it.
     */
    public int selectedPosition = 0;

    public Paint indicatorPaint;
    public Paint underlinePaint;

    /**
     * Lets onMeasure decide tab expansion once per populateTabStrip, which resets it to false.
     */
    public boolean tabsMeasured = false;
    public int indicatorColor = 0;
    public int underlineColor = 0;
    public int dividerColor = 0xFFF2F5F6;

    public boolean shouldExpand = false;

    public boolean textAllCaps = true;

    /**
     * Given in dp here and converted to pixels in the constructor; scrollToChild subtracts it so
     * the target tab sits this far from the left edge.
     */
    public int scrollOffset = 52;
    public int indicatorHeight = 100;
    public int underlineHeight = 0;
    public int dividerPadding = 0;

    /**
     * The constructor sets this to wrap width and match height, and setViewPager replaces it with
     * wrap on both axes; updateTabStyles gives it to every tab.
     */
    public LinearLayout.LayoutParams tabLayoutParams;
    /**
     * Zero width with weight 1, so expanded tabs split the container's width equally.
     */
    public LinearLayout.LayoutParams expandedTabLayoutParams ;

    public int tabPaddingLeftRight = 15;

    /**
     * Converted in the constructor and cut to an int, so 0.5dp becomes 0px at density 1 and 1px at
     * density 3 (1.5 truncated).
     */
    public float dividerWidth = 0.5f;

    /**
     * These are SP defaults. After construction they hold pixels divided by scaledDensity.
     */
    public float tabTextSize = 17;
    public float tabTextSizeNormal = 14;

    /**
     * Selected text is opaque white and other tabs get a translucent white; onPageScrolled blends
     * between the two.
     */
    public int tabTextColor = 0xFFFFFFFF;
    public int tabTextColorNormal = 0x77FFFFFF;

    /**
     * Drawable resource ids set on the inner text view of the selected tab and of the other tabs.
     */
    public int tabTextBackground = DrawableRes.shape_corner_exit_dialog_right;
    public int tabTextBackgroundNormal = DrawableRes.shape_corner_exit_dialog_right;

    /**
     * Last target passed to scrollTo; scrollToChild skips the call when the new target equals it.
     */
    public int lastScrollX = 0;

    public int tabBackground = DrawableRes.background_tab;

    public Locale locale;

    /**
     * Goes through the two-argument constructor to the three-argument one, with null attributes
     * and style 0.
     */
    public LessonViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The getters return the stored fields; sizes are pixels after construction, except
     * getTextSize, which returns the value divided by scaledDensity.
     */
    @SuppressWarnings("unused")
    public int getDividerColor() {
        return dividerColor;
    }

    @SuppressWarnings("unused")
    public int getDividerPadding() {
        return dividerPadding;
    }

    @SuppressWarnings("unused")
    public int getIndicatorColor() {
        return indicatorColor;
    }

    @SuppressWarnings("unused")
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    @SuppressWarnings("unused")
    public int getScrollOffset() {
        return scrollOffset;
    }

    @SuppressWarnings("unused")
    public boolean getShouldExpand() {
        return shouldExpand;
    }

    @SuppressWarnings("unused")
    public int getTabBackground() {
        return tabBackground;
    }

    @SuppressWarnings("unused")
    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    @SuppressWarnings("unused")
    public int getTextColor() {
        return tabTextColor;
    }

    @SuppressWarnings("unused")
    public float getTextSize() {
        return tabTextSize;
    }

    @SuppressWarnings("unused")
    public int getUnderlineColor() {
        return underlineColor;
    }

    @SuppressWarnings("unused")
    public int getUnderlineHeight() {
        return underlineHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 编辑模式下由于没有ViewPage的嵌套,无法获取数据,会导致崩溃
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        getHeight();
    }



    /**
     * After the normal measure, it adds up the tab widths when shouldExpand is set and the width
     * is constrained. For three 100px tabs in a 360px view the total of 300 fits, so each tab gets
     * expandedTabLayoutParams and becomes 120px wide. If the total were 400, the tabs would keep
     * their wrap widths and the strip would scroll. tabsMeasured becomes true once both sums are
     * positive, whichever way the decision goes.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int myWidth = getMeasuredWidth();
            int childWidth = 0;
            for (int i = 0; i < tabCount; i++) {
                childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
            }
            if (!tabsMeasured && childWidth > 0 && myWidth > 0) {
                if (childWidth <= myWidth) {
                    for (int i = 0; i < tabCount; i++) {
                        tabsContainer.getChildAt(i).setLayoutParams(expandedTabLayoutParams);
                    }
                }
                tabsMeasured = true;
            }
        }
    }

    /** 保持存储与故障还原 */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.savedPosition;
        requestLayout();
    }

    /** 存储与故障还原 */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.savedPosition = currentPosition;
        return savedState;
    }

    /** 设置全大写 */
    @SuppressWarnings("unused")
    public void setAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }

    /** 设置分隔线颜色,重绘 */
    @SuppressWarnings("unused")
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** 设置分隔线颜色,重绘 */
    @SuppressWarnings("unused")
    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    /** 设置分隔线间距 */
    @SuppressWarnings("unused")
    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        invalidate();
    }

    /** 滑动条颜色缓存 */
    @SuppressWarnings("unused")
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /** 滑动条颜色设置 */
    @SuppressWarnings("unused")
    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    /** 滑动条高度设置 */
    @SuppressWarnings("unused")
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /** 设置页面滚动监听 */
    @SuppressWarnings("unused")
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /**
     * Only stores the value; tabs are restyled on the next updateTabStyles call. Calling it before
     * setViewPager makes the first styling use it.
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    /** 设置滚动补偿 */
    @SuppressWarnings("unused")
    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    /**
     * The expansion check in onMeasure runs only while tabsMeasured is false.
     */
    @SuppressWarnings("unused")
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    /** 设置Tab背景(自定义的) */
    @SuppressWarnings("unused")
    public void setTabBackground(int tabBackgroundResId) {
        tabBackground = tabBackgroundResId;
    }

    @SuppressWarnings("unused")
    public void setTabPaddingLeftRight(int paddingPx) {
        tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    /** 设置文字颜色 */
    @SuppressWarnings("unused")
    public void setTextColor(int textColor) {
        tabTextColor = textColor;
        updateTabStyles();
    }

    /** 设置文字颜色 */
    @SuppressWarnings("unused")
    public void setTextColorResource(int resId) {
        tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /** 设置文字大小 */
    @SuppressWarnings("unused")
    public void setTextSize(int textSizeSp) {
        tabTextSize = textSizeSp;
        updateTabStyles();
    }

    /** 字体参数不生效,仅刷新标签样式 */
    @SuppressWarnings("all")
    public void setTypeface(Typeface typeface, int style) {
        updateTabStyles();
    }

    /** 设置底部下划线颜色 */
    @SuppressWarnings("unused")
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    /** 设置底部下划线颜色 */
    @SuppressWarnings("unused")
    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    /** 设置下划线高度 */
    @SuppressWarnings("unused")
    public void setUnderlineHeight(int underlineHeightPx) {
        underlineHeight = underlineHeightPx;
        invalidate();
    }

    /** 设置ViewPager */
    public void setViewPager(ViewPager pager,int position) {
        this.viewPager = pager;
        if(viewPager.getAdapter()==null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Height WRAP_CONTENT here replaces the constructor's MATCH_PARENT for every tab that
        // updateTabStyles styles.
        tabLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        pager.setOnPageChangeListener(internalPageListener);
        populateTabStrip();
    }

    /** 构造器 */
    public LessonViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * For each tab it resets the layout params and tab background. It then gives the text either
     * the selected or the normal size, color and background, depending on selectedPosition. A
     * RelativeLayout tab without a tv_tabs_name child gives null and throws here. Sizes are passed
     * as SP, so a stored 17.0 renders as 17sp.
     */
    public final void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setLayoutParams(tabLayoutParams);
            v.setBackgroundResource(tabBackground);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selectedPosition ? tabTextSize : tabTextSizeNormal);
                tab.setTextColor(i == selectedPosition ? tabTextColor : tabTextColorNormal);
                tab.setBackground(getResources().getDrawable(i == selectedPosition ? tabTextBackground : tabTextBackgroundNormal));
                if (textAllCaps) {
                    tab.setAllCaps(true);
                }
            }
            if(v instanceof RelativeLayout){
                TextView tab = v.findViewById(ResourceIds.tv_tabs_name);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selectedPosition ? tabTextSize : tabTextSizeNormal);
                tab.setTextColor(i == selectedPosition ? tabTextColor : tabTextColorNormal);
                tab.setBackground(getResources().getDrawable(i == selectedPosition ? tabTextBackground : tabTextBackgroundNormal));
                if (textAllCaps) {
                    tab.setAllCaps(true);
                }
            }
        }
    }

    /**
     * Order matters: defaults are turned into pixels first so they can serve as fallbacks for the
     * attribute reads, then android:textSize and android:textColor apply, and the custom
     * attributes override last.
     */
    public LessonViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        //系统调用
        super(context, attrs, defStyle);

        //视图充满屏幕
        setFillViewport(true);
        //重写onDraw时需要关闭此标志,否则onDraw不会被调用
        setWillNotDraw(false);

        // HorizontalScrollView allows one child, so all tabs go inside this container.
        tabsContainer = new LinearLayout(context);
        //默认布局位置
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //滑动条处理补偿设置
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        //滑动条高度处理触发
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        // Same truncation as the int fields; see the dividerWidth field.
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);

        // get system attrs (android:textSize and android:textColor)
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);
        // At density 3, 14sp becomes 42px, which stays the fallback unless an attribute overrides
        // it.
        tabTextSizeNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSizeNormal, dm);

        // Index 0 is textSize and index 1 is textColor, following the order in TEXT_ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        // Both sizes read index 0, so a single android:textSize sets the selected and normal sizes
        // alike; the color reads below work the same way.
        tabTextSize = a.getDimensionPixelSize(0, (int) tabTextSize);
        tabTextSizeNormal = a.getDimensionPixelSize(0, (int) tabTextSizeNormal);
        tabTextColor = a.getColor(1, tabTextColor);
        tabTextColorNormal = a.getColor(1, tabTextColorNormal);
        a.recycle();

        // get custom attrs
        a = context
            .obtainStyledAttributes(attrs, ApiHelper.TabViewPagerIndicator);

        indicatorColor = a.getColor(
            ApiHelper.TabViewPagerIndicator_indicatorColor, indicatorColor);
        underlineColor = a.getColor(
            ApiHelper.TabViewPagerIndicator_underlineColor, underlineColor);
        dividerColor = a.getColor(
            ApiHelper.TabViewPagerIndicator_dividerColor, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(
            ApiHelper.TabViewPagerIndicator_indicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(
            ApiHelper.TabViewPagerIndicator_underlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(
            ApiHelper.TabViewPagerIndicator_pst_dividerPadding, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(
            ApiHelper.TabViewPagerIndicator_tabPaddingLeftRight, tabPaddingLeftRight);
        tabBackground = a.getResourceId(
            ApiHelper.TabViewPagerIndicator_tabBackground, tabBackground);
        shouldExpand = a.getBoolean(
            ApiHelper.TabViewPagerIndicator_shouldExpand, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(
            ApiHelper.TabViewPagerIndicator_scrollOffset, scrollOffset);
        textAllCaps = a.getBoolean(
            ApiHelper.TabViewPagerIndicator_pst_textAllCaps, textAllCaps);
        LogUtils.error("当前分辨率：" + dm.density);
        // The pixel size is divided by scaledDensity, so the field holds a density-free number that
        // later calls pass as SP. At density 3 and font scale 1, a 17sp attribute gives 51px and
        // then 17.0. Without the attribute, the pixel default from above goes through the same
        // division.
        tabTextSize=a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_tabTextSize, (int)tabTextSize) / dm.scaledDensity;
        tabTextSizeNormal = a.getDimensionPixelSize(ApiHelper.TabViewPagerIndicator_tabTextSizeNormal, (int) tabTextSizeNormal) / dm.scaledDensity;
        tabTextColor = a.getColor(ApiHelper.TabViewPagerIndicator_tabTextColor, tabTextColor);
        tabTextColorNormal = a.getColor(ApiHelper.TabViewPagerIndicator_tabTextColorNormal, tabTextColorNormal);
        tabTextBackground = a.getResourceId(ApiHelper.TabViewPagerIndicator_tabTextBackground, tabTextBackground);
        tabTextBackgroundNormal = a.getResourceId(ApiHelper.TabViewPagerIndicator_tabTextBackgroundNormal, tabTextBackgroundNormal);
        a.recycle();
        // Paints for the indicator and underline; the underline stroke width comes from the
        // converted dividerWidth.
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        underlinePaint = new Paint();
        underlinePaint.setAntiAlias(true);
        underlinePaint.setStrokeWidth(dividerWidth);

        // Default tab params until setViewPager replaces them.
        tabLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        expandedTabLayoutParams = new LinearLayout.LayoutParams(0,
            LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }


    /** 构建item */
    public void populateTabStrip() {
        tabsContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i,viewPager.getAdapter().getPageTitle(i).toString());
        }
        updateTabStyles();
        tabsMeasured = false;
        // Tab left positions exist only after layout, so the first scroll waits for it. The
        // listener removes itself, so it runs once per populate.
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    //移除全局布局监听器
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    currentPosition = viewPager.getCurrentItem();
                    scrollToChild(currentPosition, 0);
                }
            });

    }

    /** 插入tab */
    public final void addTab(final int position, String title) {
        View tab = LayoutInflater.from(getContext()).inflate(LayoutRes.tabs_item_lesson,null);
        TextView text =  tab.findViewById(ResourceIds.tv_tabs_name);
        text.setText(title);
        text.setFocusable(true);
        text.setOnClickListener(new OnClickListener() {//设置标题栏按钮事件
            @Override
            public void onClick(View v) {
                // When the clicked tab is not the current one, every tab's text returns to the
                // normal size before the jump. onPageScrolled then sizes only the current and next
                // tabs.
                if(Math.abs(currentPosition - position)>0){
                    for (int i = 0; i < tabCount; i++) {
                        View view = tabsContainer.getChildAt(i);
                        TextView textView = view.findViewById(ResourceIds.tv_tabs_name);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabTextSizeNormal);
                    }
                }
                // False jumps without smooth scrolling.
                viewPager.setCurrentItem(position, false);
            }
        });
        tabsContainer.addView(tab);
    }

    /** 滚动到指定tab,offset为附加的横向偏移 */
    public final void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // 添加补偿值距离,默认52
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // 移动距离偏移,需要设置对应的显示范围
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**  内部页面的标签转换 */
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip snaps to the current item with no extra offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(viewPager.getCurrentItem(), 0);
            }
            // 通知外部监听
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            LessonViewPagerIndicator.this.positionOffset = positionOffset;
            float offect = (tabTextSize - tabTextSizeNormal) / 100;
            int offsetInt = (int) (positionOffset * 100);
            for (int i = 0; i < tabCount; i++) {
                View tab = tabsContainer.getChildAt(i);
                if (i == currentPosition){
                    if(tab instanceof RelativeLayout){
                        TextView tv =  tab.findViewById(ResourceIds.tv_tabs_name);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabTextSize - (offect * offsetInt));
                        tv.setTextColor(interpolateColor(offsetInt / 100f, tabTextColor, tabTextColorNormal));
                        // The left tab keeps the selected background and the next tab the normal
                        // one, whatever the fraction.
                        tv.setBackground(getResources().getDrawable(tabTextBackground));
                    }
                }else{
                    if (i == currentPosition + 1){
                        if(tab instanceof RelativeLayout){
                            TextView tv =  tab.findViewById(ResourceIds.tv_tabs_name);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,tabTextSizeNormal + (offect * offsetInt)  );
                            tv.setTextColor(interpolateColor(offsetInt / 100f, tabTextColorNormal, tabTextColor));
                            tv.setBackground(getResources().getDrawable(tabTextBackgroundNormal));
                        }
                    }else{
                        if(tab instanceof RelativeLayout){
                            TextView tv =  tab.findViewById(ResourceIds.tv_tabs_name);
                            tv.setTextColor(tabTextColorNormal);
                            tv.setBackground(getResources().getDrawable(tabTextBackgroundNormal));
                        }
                    }
                }
            }
            // The strip moves with the pager: a 200px wide tab at fraction 0.5 adds 100px past
            // that tab's left edge.
            scrollToChild(position, (int) (tabsContainer.getChildAt(position).getWidth() * positionOffset));

            invalidate();
            // 扩展预留接口
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Styling comes from onPageScrolled, so this only forwards.
         */
        @Override
        public void onPageSelected(int position) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    /** 按比例混合两种颜色 */
    public final int interpolateColor(float fraction, int startValue, int endValue) {
        int startR = Color.red(startValue);
        int startB = Color.blue(startValue);
        int startG = Color.green(startValue);
        int startA = Color.alpha(startValue);

        int endR = Color.red(endValue);
        int endB = Color.blue(endValue);
        int endG = Color.green(endValue);

        return Color.argb((int) (startA + fraction * (Color.alpha(endValue) - startA)),
                (int) (startR + (endR - startR) * fraction),
                (int) (startG + (endG - startG) * fraction),
                (int) (startB + (endB - startB) * fraction));
    }


    /**
     * Carries currentPosition after the superclass state; the framework needs CREATOR to rebuild
     * it from a Parcel.
     */
    public static class SavedState extends BaseSavedState {

        public int savedPosition;
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order that writeToParcel writes: superclass state first, then the
         * position.
         */
        public SavedState(Parcel in) {
            super(in);
            savedPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(savedPosition);
        }
    }
}
