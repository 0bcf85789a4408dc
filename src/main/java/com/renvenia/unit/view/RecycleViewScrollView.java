/*
 * Adds a rubber-band pull to the first child of a ScrollView: while a drag continues past the
 * child's top or bottom scroll limit, the child is laid out shifted by a damped offset, and on
 * release it is put back while a translate animation eases it in from the pulled spot.
 * dispatchTouchEvent records the child's rect on down, moves the child on move and restores it on
 * up or cancel, then passes every event on to the normal ScrollView handling. The child is picked
 * up only in onFinishInflate, so without inflation touches pass straight through.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 结合RecycleView使用的ScrollView。在向上滑动和向下滑动的时候，会有回弹效果
 */
public class RecycleViewScrollView extends ScrollView {
    // 实际的contentView
    public View child;
    // 实际的ContentView的原始位置矩形
    public Rect originalRect = new Rect();
    // 触摸位置
    public int lastY = 0;
    public int downY = 0;
    public int moveY = 0;
    public int deltaY = 0;
    /**
     * Total damped shift applied to the child since the last down.
     */
    public float offsetY;

    public RecycleViewScrollView(Context context) {
        super(context);
    }

    public RecycleViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null == child) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The child's rect at touch-down is the rest position that moves offset from and
                // release returns to.
                downY = (int) ev.getY();
                lastY = downY;
                originalRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                offsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull starts only when the child itself cannot scroll further in the
                // direction of the drag measured from the down point.
                moveY = (int) ev.getY();
                deltaY = moveY - lastY;
                lastY = moveY;
                // 当滑动控件到最顶部和最底部时，就应该有回弹效果了
                if ((child.canScrollVertically(-1) == false && moveY - downY > 0) || (child.canScrollVertically(1) == false && moveY - downY < 0)) {
                    // height是RecycleViewScrollView控件的高度
                    float height = getHeight();
                    // Distance from the down point, made positive, feeds the damping scale.
                    float tOffsetY = moveY - downY;
                    if (tOffsetY < 0) {
                        tOffsetY *= -1;
                    }
                    // scaleY 越小，拖动的越慢
                    // scale  拖动越短 -> 1 // 拖动越长 -> 0
                    float scale = height == 0 ? 0.5f : (tOffsetY > height ? 0 : (float) (height - tOffsetY) / height);
                    // scaleY 最小值为0.25，最大值为0.5
                    float scaleY = (float) (0.25 + 0.25 * (moveY - downY < 0 ? 1 - scale : scale));

                    // Example: height 1000 and a drag down of 200 give scale 0.8 and scaleY 0.45,
                    // so a 10-pixel step moves the child 4.5 pixels; dragging up uses 1 - scale,
                    // giving scaleY 0.3.
                    offsetY += (float) deltaY * scaleY;
                    //update child layout
                    child.layout(originalRect.left, (int) (originalRect.top + offsetY), originalRect.right, (int) (originalRect.bottom + offsetY));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An empty rect means no DOWN was recorded since the last UP or CANCEL.
                if (!originalRect.isEmpty()) {
                    // animateBack reads the child's top before it is laid back, so the animation
                    // starts at the pulled position.
                    animateBack();
                    child.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                }
                downY = 0;
                moveY = 0;
                // Emptying the rect makes an up or cancel with no down in between skip the
                // restore.
                originalRect.setEmpty();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    // 执行回弹动画
    public final void animateBack() {
        // Translates from the pulled distance back to 0 over 600 ms, and fillAfter keeps the end
        // state.
        TranslateAnimation trans = new TranslateAnimation(0, 0, child.getTop() - originalRect.top, 0);
        trans.setDuration(600);
        trans.setFillAfter(true);
        trans.setInterpolator(new QuintOutInterpolator());
        child.setAnimation(trans);
    }

    //定义插补器
    public class QuintOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Quintic ease-out: 1 + (t-1)^5 is 0 at t=0, 1 at t=1 and 0.96875 at t=0.5, so most of
            // the travel happens early.
            return 1 + ((input = input - 1) * input * input * input * input);
        }

    }
}
