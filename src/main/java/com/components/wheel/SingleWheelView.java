/*
 * A vertical picker that draws an adapter's items in rows, with currentItem on the middle row
 * shifted by offset pixels; the pair (currentItem, offset) is the wheel's whole position. Drags
 * call moveBy directly. Flings and the final snap run on one Scroller, and computeScroll feeds
 * each frame's change into moveBy. The settling flag tells afterScroller whether a fling just
 * ended, which leads to settle, or a settle just ended, which leads to a stop. Position changes
 * reach the changing listeners through changeCurrent, and drag starts and ends reach the scrolling
 * listeners through startScrolling and finishScrolling.
 */
package com.components.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows a few items of an adapter in a column, the current one in the middle between
 * two lines. Dragging or flinging turns the wheel; when it stops it settles on the nearest item,
 * with the interpolator given by setInterpolator. A cyclic wheel goes round; otherwise it stops at
 * the first and last items.
 */
public class SingleWheelView extends View {

    /**
     * Rows requested by onMeasure; onDraw draws however many rows the real height needs.
     */
    public static final int VISIBLE_ITEMS = 5;
    /**
     * Length in milliseconds of the snap animation started by settle.
     */
    public static final int SETTLE_DURATION = 400;

    public SingleWheelAdapter adapter;
    /**
     * Index of the item on the middle row when offset is 0.
     */
    public int currentItem;
    public boolean cyclic;

    /** Pixels the items are moved down from their resting place, less than one item height */
    public int offset;
    /**
     * Row height in pixels (44dp), set once in the constructor and used by every position
     * calculation.
     */
    public int itemHeight;

    public Paint textPaint;
    public Paint linePaint;
    public int textColor = 0xFF999999;
    public int currentTextColor = 0xFF333333;
    public int lineColor = 0xFFE5E5E5;

    public Scroller scroller;
    /**
     * Scroller Y already passed to moveBy; reset to 0 before each startScroll or fling, because
     * both begin at y 0.
     */
    public int lastScrollerY;
    /**
     * True while the scroller runs a settle, false while it runs a fling; afterScroller branches
     * on it.
     */
    public boolean settling;
    public VelocityTracker velocityTracker;
    public float lastTouchY;
    /**
     * Guards the scrolling listeners so each start is reported once and each finish once, however
     * often startScrolling or finishScrolling is called.
     */
    public boolean scrolling;
    public int minFlingVelocity;

    public List<OnSingleWheelChangedListener> changingListeners = new ArrayList<>();
    public List<OnSingleWheelScrollListener> scrollingListeners = new ArrayList<>();

    public SingleWheelView(Context context) {
        this(context, null);
    }

    public SingleWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics()));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // At least 1px, so the 0.5dp hairline still shows where 0.5dp is under one pixel (0.5px at
        // density 1).
        linePaint.setStrokeWidth(Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                getResources().getDisplayMetrics())));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(SingleWheelAdapter adapter) {
        this.adapter = adapter;
        // The new adapter starts exactly on a row. currentItem is assigned here without going
        // through changeCurrent, so listeners hear nothing; for example 7 becomes 2 with a 3-item
        // adapter and 0 with an empty one.
        offset = 0;
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public SingleWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Used when the wheel settles on an item */
    public void setInterpolator(Interpolator interpolator) {
        // The old scroller's animation is ended and the new scroller starts idle, so a fling or
        // settle under way stops where it is.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(OnSingleWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnSingleWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The current item as text, or null when the wheel is empty */
    public String getCurrentItemValue() {
        // A zero count also covers a null adapter, so getItem is only reached when an adapter
        // exists.
        Object item = getItemsCount() == 0 ? null : adapter.getItem(currentItem);
        return item == null ? null : item.toString();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // Wraps in both directions: with 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4, and 12
            // gives 2.
            index = ((index % count) + count) % count;
        } else {
            // Clamps instead: with 5 items, -3 becomes 0 and 9 becomes 4.
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Stops a running fling or settle, so computeScroll cannot move the wheel away from the
        // jump.
        scroller.forceFinished(true);
        offset = 0;
        changeCurrent(index);
        invalidate();
    }

    /**
     * Every position change passes through here; listeners are called only when the index really
     * changes, with the old and the new index.
     */
    public final void changeCurrent(int index) {
        int old = currentItem;
        if (old == index) {
            return;
        }
        currentItem = index;
        for (OnSingleWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    /** Moves the items down by delta pixels, changing the current item each whole item height */
    public final void moveBy(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        offset += delta;
        // Integer division truncates toward zero, so steps counts the whole rows passed in either
        // direction and offset keeps the signed remainder. With itemHeight 100 and offset 30:
        // delta 150 gives 180, steps 1, index currentItem - 1 and offset 80; delta -250 gives
        // -220, steps -2, index currentItem + 2 and offset -20.
        int steps = offset / itemHeight;
        int index = currentItem - steps;
        offset -= steps * itemHeight;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Nothing above the first item and nothing below the last.
            if (index <= 0) {
                index = 0;
                // At the first item only zero or negative offsets remain, so no empty row is
                // pulled onto the middle; an index pushed below 0 by a large delta is also clamped
                // here.
                offset = Math.min(offset, 0);
            }
            // With a single item both checks apply, and offset ends at 0.
            if (index >= count - 1) {
                index = count - 1;
                offset = Math.max(offset, 0);
            }
        }
        changeCurrent(index);
        invalidate();
    }

    public final void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnSingleWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    public final void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnSingleWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Turns to the nearest resting place */
    public final void settle() {
        int delta = -offset;
        // Within half a row the wheel goes back to where it was; beyond that it goes on to the
        // next row. With itemHeight 100, offset 30 gives delta -30, offset 70 gives 30 (moveBy
        // then steps to currentItem - 1 with offset 0), and -70 gives -30.
        if (Math.abs(offset) > itemHeight / 2) {
            delta = offset > 0 ? itemHeight - offset : -itemHeight - offset;
        }
        // Already at rest: there is no animation, so the end of scrolling is reported at once.
        if (delta == 0) {
            settling = false;
            finishScrolling();
            return;
        }
        settling = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, delta, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame is applied, so moveBy's wrapping and clamping
            // act on every step. The steps add up to the scroller's total distance.
            moveBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                // The last frame has been applied; the follow-up step happens here because
                // computeScroll will not run again for this scroller.
                afterScroller();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    public final void afterScroller() {
        if (settling) {
            settling = false;
            // Zeroed so the wheel rests exactly on currentItem.
            offset = 0;
            invalidate();
            finishScrolling();
        } else {
            // A fling has ended somewhere between rows; snap to the nearest one.
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // An empty wheel declines the gesture, so it goes to other views.
            return false;
        }
        if (velocityTracker == null) {
            // Obtained on the first event of a gesture and recycled at its up or cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch catches the wheel: any fling or settle stops under the finger.
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps an enclosing scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    moveBy(delta);
                    // Only the whole pixels used are added to lastTouchY, so fractions carry over:
                    // from 10, a move to 13.7 applies 3, and the remaining 0.7 counts toward the
                    // next move.
                    lastTouchY += delta;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    startScrolling();
                    settling = false;
                    lastScrollerY = 0;
                    // The bounds of ±Integer.MAX_VALUE/2 leave the fling effectively unbounded;
                    // moveBy's clamping stops a non-cyclic wheel at its ends.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    // A slow release snaps to the nearest row. A tap with offset 0 returns at once
                    // from settle.
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits the widest item's text; every item is measured on each pass.
        int width = getSuggestedMinimumWidth();
        for (int i = 0; i < getItemsCount(); i++) {
            Object item = adapter.getItem(i);
            if (item != null) {
                width = Math.max(width, (int) textPaint.measureText(item.toString()));
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted sizes within the parent's measure specs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        linePaint.setColor(lineColor);
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // The two lines bound the middle row and are drawn even when the wheel is empty.
        canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, linePaint);
        canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, linePaint);
        if (count == 0) {
            return;
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift places the middle of the glyphs
        // on y instead of the baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Enough rows to reach from the centre past the top edge, plus one for the offset. For a
        // height of 5 rows, centerY is 2.5 rows, ceil gives 3, plus 1 gives 4, so rows -4 to 4 are
        // drawn and the ones outside the view are clipped.
        int half = (int) Math.ceil(centerY / itemHeight) + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = adapter.getItem(index);
            if (item == null) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // The highlight follows the row that is nearest the centre on screen. With offset 70
            // of 100, row 0 is 0.7 away and row -1 is 0.3 away, so row -1 gets currentTextColor.
            boolean current = distance < 0.5f;
            textPaint.setColor(current ? currentTextColor : textColor);
            // Items fade toward the ends of the wheel.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance * 0.3f)));
            canvas.drawText(item.toString(), centerX, y + baselineShift, textPaint);
        }
    }
}
