/*
 * Lets a pull-to-refresh container treat a wrapped scrollable child as Pullable, and passes
 * vertical nested scrolling from descendants up to its own ancestors. Pull checks and header
 * height go to the first child that PullableLookup.find resolves, and give false or do nothing
 * until one exists. As a nested-scroll parent it accepts vertical scrolls only, then opens its own
 * nested scroll upward. Pre-scroll, scroll and fling events from descendants then pass through
 * with horizontal deltas dropped.
 */
package com.renvenia.unit.pull.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import app.resources.pull.widget.api.Pullable;
import app.resources.pull.widget.util.PullableLookup;

public class SliderBox extends FrameLayout implements Pullable ,NestedScrollingChild, NestedScrollingParent {
    /**
     * First child resolved by PullableLookup.find; once set, later Pullable children do not
     * replace it.
     */
    public Pullable innerScroller;

    public NestedScrollingParentHelper parentHelper;                //相当于每次都使用parentHelper提供的方法
    public NestedScrollingChildHelper childHelper;

    public SliderBox(Context context) {
        super(context);
        initHelpers();
    }

    public SliderBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelpers();
    }

    public SliderBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean canPullDown() {
        // With no inner scroller the box never reports that it can be pulled.
        if(innerScroller!=null){
            return innerScroller.canPullDown();
        }
        return false;
    }

    @Override
    public void setHeaderHeight(int headerViewHeight) {
        if(innerScroller!=null){
            innerScroller.setHeaderHeight(headerViewHeight);
        }
    }

    /**
     * ViewGroup's shorter addView overloads route into this one, so children inflated from XML are
     * inspected too; the lookup runs before the child is attached.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // 记录第一个可识别为Pullable的子View
        if(innerScroller==null) {
            Pullable pullable =  PullableLookup.find(child);
            if(null!=pullable) {
                innerScroller = pullable;
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public boolean canPullUp(){
        if(innerScroller!=null){
            return innerScroller.canPullUp();
        }
        return false;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed){
        return this.childHelper.dispatchNestedFling(velocityX,velocityY,consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY){
        return this.childHelper.dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow){
        return this.childHelper.dispatchNestedPreScroll(dx,dy,consumed,offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow){
        return this.childHelper.dispatchNestedScroll(dxConsumed,dyConsumed,dxUnconsumed,dyUnconsumed, offsetInWindow);
    }

    /**
     * Must run in each constructor, because every nested-scroll method dereferences these helpers.
     */
    public final void initHelpers() {
        this.parentHelper = new NestedScrollingParentHelper(this);
        this.childHelper = new NestedScrollingChildHelper(this);
    }

    @Override
    public int getNestedScrollAxes(){
        return this.parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean isNestedScrollingEnabled(){
        return this.childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Lets the child helper end any nested scroll still open with the ancestor.
        this.childHelper.onDetachedFromWindow();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed){
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY){
        return dispatchNestedPreFling(velocityX,velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed){
        // Only dy is offered upward, and the ancestor's share is written into the descendant's own
        // consumed array: for dy 30 with 10 taken by the ancestor, consumed[1] becomes 10 and the
        // descendant scrolls the remaining 20.
        this.dispatchNestedPreScroll(0,dy,consumed,null);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed){
        // Horizontal amounts are zeroed, so the ancestor sees only vertical progress and the
        // leftover it may take.
        this.dispatchNestedScroll(0,dyConsumed,0,dyUnconsumed, null);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes){
        // Axes are recorded before this box opens its own vertical (2) nested scroll upward; the
        // result of startNestedScroll is ignored, so accepting a descendant does not depend on an
        // ancestor joining.
        this.parentHelper.onNestedScrollAccepted(child,target,axes);
        this.startNestedScroll(2);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes){
        // Enabling here lets the later startNestedScroll reach a parent even if nested scrolling
        // was off.
        if(!isNestedScrollingEnabled()){
            setNestedScrollingEnabled(true);
        }
        return (axes & 2) != 0;        //2 = 竖直方向滚动轴
    }

    @Override
    public void onStopNestedScroll(View child){
        // Clears the parent-side record first, then closes the upward nested scroll opened in
        // onNestedScrollAccepted.
        this.parentHelper.onStopNestedScroll(child);
        stopNestedScroll();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled){
        this.childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes){
        return this.childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll(){
        this.childHelper.stopNestedScroll();
    }
}
