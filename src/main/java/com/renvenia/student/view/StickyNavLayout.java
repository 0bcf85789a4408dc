/*
 * Scrolls itself between 0 and topHeight, the header's measured height, so the header slides out
 * above the top while the bar and content move up with it. onMeasure gives the content exactly the
 * height left under the bar, so at full scroll the bar and content fill the view. Touch handling
 * takes over vertical drags that should move the header instead of the inner list. On release, a
 * fling is run by the OverScroller through computeScroll.
 */
package com.renvenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 吸顶布局: a vertical layout of a header (child 0), a navigation bar (child 1) and the content
 * (child 2, e.g. a ViewPager of lists). Swiping up first scrolls the header away until the bar
 * sticks at the top; swiping down on a list that shows its first row brings the header back.
 * With fewer than three children it is a plain vertical LinearLayout.
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * Whether the teacher lists (listAtTop) and the comment list (n) show their first row; the
     * lists set these as they scroll. The layout itself asks the list under the finger.
     */
    public static boolean listAtTop = true;
    public static boolean n = true;

    public OverScroller scroller;
    public VelocityTracker velocityTracker;
    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;

    /**
     * The scroll range, set from child 0 on each layout; it stays 0 until the first layout, which
     * pins every scroll at 0.
     */
    public int topHeight;
    /**
     * lastY is the Y of the last applied move and drives the scroll step; downY is the Y of the
     * down event and drives the slop test.
     */
    public float lastY;
    public float downY;
    public boolean dragging;
    /**
     * Set when setHiddenTop runs before the first layout; onLayout applies the hide once topHeight
     * is known.
     */
    public boolean hideTopPending;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public final boolean isSticky() {
        return getChildCount() >= 3;
    }

    /** Scrolls the header away at once, so the bar sits at the top */
    public void setHiddenTop() {
        if (!isSticky()) {
            return;
        }
        // Before layout, topHeight is 0 and scrollTo would clamp to 0, so the hide waits for
        // onLayout.
        if (topHeight == 0) {
            hideTopPending = true;
            requestLayout();
            return;
        }
        scroller.abortAnimation();
        scrollTo(0, topHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isSticky()) {
            return;
        }
        // The content fills the height below the bar; the header sits above the visible area
        // once scrolled away.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getMeasuredHeight() : MeasureSpec.getSize(heightMeasureSpec);
        View top = getChildAt(0);
        View nav = getChildAt(1);
        View content = getChildAt(2);
        // E.g. height 1000, no padding and a 120 bar: the content gets 880, and the layout
        // measures header + 120 + 880, taller than the view by the header's height.
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - nav.getMeasuredHeight());
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), getPaddingTop() + top.getMeasuredHeight()
                + nav.getMeasuredHeight() + contentHeight + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isSticky()) {
            return;
        }
        topHeight = getChildAt(0).getMeasuredHeight();
        if (hideTopPending) {
            hideTopPending = false;
            scrollTo(0, topHeight);
        } else if (getScrollY() > topHeight) {
            scrollTo(0, topHeight);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, scrollBy and the fling included, is clamped to [0, topHeight]; e.g. with
        // topHeight 300, y 450 scrolls to 300.
        super.scrollTo(x, Math.max(0, Math.min(y, topHeight)));
    }

    @Override
    public void computeScroll() {
        // Steps the fling started in onTouchEvent on each frame until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /** Whether the scrolling view under the point (in this view's coordinates) shows its top */
    public final boolean innerListAtTop(float x, float y) {
        View content = getChildAt(2);
        // Maps the point into the content's coordinates, adding this layout's own scroll, before
        // searching.
        View list = findScrollable(content, x + getScrollX() - content.getLeft(), y + getScrollY() - content.getTop());
        // With no scrollable view under the finger, the content counts as at its top, so a drag
        // down over static content moves the header.
        return list == null || !list.canScrollVertically(-1);
    }

    /**
     * Searches depth first, last child first so views drawn on top win. It returns the deepest
     * visible view under the point that can scroll vertically either way. A group's own scrollX is
     * added, so a ViewPager's off-screen pages fail the bounds test.
     */
    public static View findScrollable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    View found = findScrollable(child, cx, cy);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // Checked after the children, so an inner list wins over a scrollable ancestor.
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSticky()) {
            return super.onInterceptTouchEvent(ev);
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                downY = y;
                dragging = false;
                // A touch stops a running fling, so the header stays where the finger caught it.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean topHidden = getScrollY() >= topHeight;
                    // Up while the header shows, or down on a list at its first row while the
                    // header is (partly) away.
                    if ((dy < 0 && !topHidden) || (dy > 0 && getScrollY() > 0 && innerListAtTop(ev.getX(), y))) {
                        // lastY is reset here, so the first step in onTouchEvent starts from this
                        // point instead of jumping by the slop distance.
                        dragging = true;
                        lastY = y;
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSticky()) {
            return super.onTouchEvent(ev);
        }
        // Created on demand for a gesture and released on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                downY = y;
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving down gives dy > 0 and a negative scroll, which reveals the
                    // header; scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity in pixels per second, capped at the system maximum; a release
                    // slower than the minimum just stops where the finger left.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        // The velocity is negated because the scroll offset grows as the finger
                        // moves up; the fling stays within [0, topHeight].
                        scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, topHeight);
                        postInvalidateOnAnimation();
                    }
                }
                recycleVelocityTracker();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A second call does nothing, since the field is nulled after recycling.
     */
    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
