/*
 * Hosts overlay comment views in a RelativeLayout and, at layout time, moves each child whose left
 * margin is not positive just outside one screen edge. The direction field picks the edge, and the
 * child's top margin sets its vertical offset. The screen width read in init marks where the
 * right-hand edge lies.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 弹幕显示控件
 */

public class BarrageView extends RelativeLayout {

    /**
     * Only 1 and 2 change placement in onLayout; any other value leaves children where
     * RelativeLayout put them.
     */
    public int direction = 2;//1表示子视图从左侧外开始布局，2表示从右侧外开始布局

    /**
     * Read once in init, so it is the screen width when the view was built, not this view's own
     * width.
     */
    public int screenWidth;

    public BarrageView(Context context) {
        super(context);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        List<String> colorValues = new ArrayList<>();
        LinkedList<View> barrageElements = new LinkedList<>();

    }

    public void setRowNum(int rowNum) {

    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setBackgroundAlpha(int a) {

    }

    public void setDuration(long duration) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions every child first; the loop then overrides only children whose
        // left margin is zero or negative, so a child with a positive left margin keeps its normal
        // position.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                if (layoutParams.leftMargin <= 0) {
                    if (direction == 2) {
                        // The child starts exactly at the right screen edge: a 200 px wide child
                        // on a 1080 px screen spans 1080 to 1280, fully off screen.
                        child.layout(screenWidth, layoutParams.topMargin, screenWidth + child.getMeasuredWidth(), layoutParams.topMargin + child.getMeasuredHeight());
                    } else if (direction == 1) {
                        // Mirror case: the child ends at x 0, so a 200 px child spans -200 to 0,
                        // just past the left edge.
                        child.layout(-child.getMeasuredWidth(), layoutParams.topMargin, 0, layoutParams.topMargin + child.getMeasuredHeight());
                    }
                }
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
