/*
 * A ScrollView that, once scrolled to the bottom, lets the user drag its single content child
 * further up with damped movement and slides it back on release or cancel. onFinishInflate picks
 * the child, and onTouchEvent hands each event to action before normal scrolling runs. action
 * records the child's resting rectangle on the first overscroll and shifts its layout, while
 * resetPosition restores that rectangle and clears the drag state. With a listener set, dragging
 * past half the view's height snaps the content back at once and then calls the listener.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 滑到底部后带回弹效果的ScrollView
 */

public class BounceScrollView extends ScrollView {

    /**
     * Divides the finger movement: the content moves by offset * 2 / damping, so with 10 it
     * follows at one fifth of the finger's distance.
     */
    public int damping = 10;//阻尼系数
    /**
     * Empty means no overscroll is in progress; it is filled on the first overscroll move and
     * emptied again by resetPosition.
     */
    public Rect originalRect = new Rect();//记录内部组件矩形
    /**
     * lastY survives from the previous gesture because ACTION_DOWN is not handled, so the first
     * move of each gesture must ignore its delta.
     */
    public boolean firstMove = true;
    public int lastY;
    public OnBounceListener callback;
    public boolean bouncing;//是否正在弹射

    /**
     * Stays null when no child was inflated, and then no bounce handling runs at all.
     */
    public View contentView;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView != null) {//不为null
            action(ev);
        }
        // The event is always passed on, so normal scrolling still runs alongside the bounce
        // shift.
        return super.onTouchEvent(ev);
    }

    public final void action(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://手指抬起
                // Restore only when a resting rectangle was recorded; otherwise resetPosition
                // would lay the child out at 0,0,0,0.
                if (!originalRect.isEmpty()) {//进行了弹射操作
                    resetPosition();
                }
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetY = y - lastY;
                if (firstMove) {//第一次移动
                    offsetY = 0;
                    firstMove = false;
                }
                lastY = y;
                // offsetY <= 0 means the finger moved up or stayed put, which pulls the content
                // past its end.
                if (isAtBottom() && offsetY <= 0) {//处于底部，接着向上拖动
                    if (originalRect.isEmpty()) {//矩形为空
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // Integer division truncates toward zero: a 30 px upward move gives -60 / 10 =
                    // -6 px, while a 4 px move gives -8 / 10 = 0, so small moves do not shift the
                    // content.
                    contentView.layout(contentView.getLeft(), contentView.getTop() + offsetY * 2 / damping, contentView.getRight(), contentView.getBottom() + offsetY * 2 / damping);
                    if (isOverHalfDistance(offsetY)) {
                        if (callback != null) {//回调不为null
                            if (!bouncing) {
                                bouncing = true;
                                // resetPosition clears bouncing and the rectangle before the
                                // listener runs, so the listener sees the content already back at
                                // rest.
                                resetPosition();
                                callback.callback();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 重置位置
     */
    public final void resetPosition() {
        // The animation starts at the current displacement, which is negative after an upward
        // drag, and slides to 0. Meanwhile the real layout jumps back to the recorded rectangle at
        // once, so the animation only makes that jump look gradual over 200 ms.
        Animation animation = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        contentView.startAnimation(animation);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
        firstMove = true;
        bouncing = false;
    }

    /**
     * 是否滑动距离超过一半
     */
    public final boolean isOverHalfDistance(int offsetY) {
        // Both conditions must hold: the drag is still moving up, and the content's top sits more
        // than half this view's height above its resting top. With a 1000 px high view and a
        // resting top of 0, the top must be below -500.
        return offsetY < 0 && contentView.getTop() < originalRect.top - getHeight() / 2;
    }

    /**
     * 是否处于底部
     */
    public boolean isAtBottom() {
        // Bottom means the scroll offset equals content height minus view height exactly. When the
        // content is shorter than the view this difference is negative, scrollY never matches it,
        // and no bounce occurs.
        int offset = contentView.getMeasuredHeight() - getHeight();
        int currentScroll = getScrollY();
        if (currentScroll == offset) {
            return true;
        }
        return false;
    }

    public void setCallBack(OnBounceListener callback) {
        this.callback = callback;
    }

    public interface OnBounceListener {

        void callback();

    }
}
