/*
 * Paints a dimmed overlay over a whole activity window, leaves a hole around a target view and
 * places a custom view beside that hole. Builder fills the public fields. show() finds the
 * activity's decor view by unwrapping the context, adds the custom view as a child and attaches
 * itself at full size. onLayout and onDraw both recompute the hole from the target's window
 * position, so the hole follows the target. Every touch is consumed, and a finger lift calls the
 * listener or, without one, hides the overlay; hide() keeps the settings for a later show(), while
 * dismiss() also drops the views and the listener.
 */
package com.renvenia.unit.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导层: covers the activity with a dim colour, leaves a hole over the target view and places a
 * custom view (usually a tip image) next to it. A tap calls the listener, or hides the guide when
 * none is set. Built with {@link Builder}.
 */
public class GuideView extends FrameLayout {

    /** Where the custom view sits relative to the target */
    public enum Direction {
        /**
         * BOTTOM centres the custom view under the hole; both LEFT values put its right edge on
         * the hole's left edge.
         */
        LEFT_TOP, LEFT_BOTTOM, BOTTOM
    }

    /** Shape of the hole over the target */
    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    public interface GuideListener {
        void onGuideClick();
    }

    public View targetView;
    public View customView;
    public Direction direction = Direction.BOTTOM;
    public MyShape shape = MyShape.RECTANGULAR;
    /** x moves the custom view right, y moves it toward the target */
    public int offsetX;
    public int offsetY;
    /** Corner radius of a rectangular hole, or the radius of a circular one (0: half the target) */
    public int radius;
    /** Added to the target's edges: negative left/top and positive right/bottom widen the hole */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * ARGB colour of the mask, painted everywhere except the hole; its alpha decides how much of
     * the screen shows through.
     */
    public int backgroundColor = 0xB3000000;
    public GuideListener listener;

    public Paint maskPaint;
    public Path maskPath = new Path();
    public RectF holeRect = new RectF();
    /**
     * Set by show and cleared by hide; it stops a second show from adding this view to the decor
     * again while it already has a parent, which ViewGroup.addView rejects.
     */
    public boolean showing;

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns it on so the mask gets painted.
        setWillNotDraw(false);
        // Being clickable makes this view take the touch stream, so taps do not reach the activity
        // below.
        setClickable(true);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public void show() {
        if (showing) {
            return;
        }
        // With no Activity in the context chain there is nowhere to attach, and show returns
        // without doing anything.
        ViewGroup decor = findDecor(getContext());
        if (decor == null) {
            return;
        }
        // The parent check stops a custom view from being added a second time on a later show; a
        // view that already belongs to another parent stays there, and onLayout then leaves it
        // alone.
        if (customView != null && customView.getParent() == null) {
            addView(customView);
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void hide() {
        // When the view is not attached, only the flag is cleared.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
    }

    /** Hides the guide for good; it lets go of the views it was built with */
    public void dismiss() {
        // Afterwards show can still attach the overlay, but with no target and no custom view the
        // mask covers the whole screen.
        hide();
        removeAllViews();
        targetView = null;
        customView = null;
        listener = null;
    }

    /**
     * Walks the ContextWrapper chain because views are often built with a wrapped context; the
     * first Activity found supplies its window's decor view, and a chain with no Activity ends in
     * null.
     */
    public static ViewGroup findDecor(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (ViewGroup) ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The hole in this view's coordinates */
    public final void computeHole() {
        if (targetView == null) {
            holeRect.setEmpty();
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        // Both views are located in window coordinates and subtracted, so the hole is correct
        // wherever the overlay sits; for example, a 200x80 target at (100, 300), the overlay at
        // (0, 0) and padding -10, -10, 10, 10 give the hole (90, 290, 310, 390).
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        holeRect.set(left + paddingLeft, top + paddingTop,
                left + targetView.getWidth() + paddingRight, top + targetView.getHeight() + paddingBottom);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The hole is computed first so the custom view is placed against the target's current
        // position.
        computeHole();
        if (customView == null || customView.getParent() != this) {
            return;
        }
        // The sizes come from FrameLayout's measure pass; the position that super.onLayout gave
        // the child is overwritten below.
        int w = customView.getMeasuredWidth();
        int h = customView.getMeasuredHeight();
        int x;
        int y;
        switch (direction) {
            case LEFT_TOP:
                // LEFT_TOP puts the view's bottom on the hole's top, and a positive offsetY moves
                // it down toward the hole.
                x = (int) holeRect.left - w;
                y = (int) holeRect.top - h + offsetY;
                break;
            case LEFT_BOTTOM:
                x = (int) holeRect.left - w;
                // LEFT_BOTTOM puts the view's top on the hole's bottom, raised by offsetY.
                y = (int) holeRect.bottom - offsetY;
                break;
            case BOTTOM:
            default:
                // With the hole (90, 290, 310, 390) and a 120x60 custom view, BOTTOM gives x = 200
                // - 60 = 140 and y = 390 - offsetY.
                x = (int) (holeRect.centerX() - w / 2f);
                y = (int) holeRect.bottom - offsetY;
                break;
        }
        // offsetX is added after every direction, so a positive value always moves the view right.
        x += offsetX;
        customView.layout(x, y, x + w, y + h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw because the target may have moved since the last layout.
        computeHole();
        maskPath.reset();
        // With EVEN_ODD, the area covered by both the full rectangle and the hole shape counts as
        // outside, so the hole stays unpainted.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!holeRect.isEmpty()) {
            if (shape == MyShape.CIRCULAR) {
                // A radius of 0 or less gives a circle around the larger side; for example, a
                // 220x100 hole becomes a circle of radius 110 at the hole's centre.
                float r = radius > 0 ? radius : Math.max(holeRect.width(), holeRect.height()) / 2f;
                maskPath.addCircle(holeRect.centerX(), holeRect.centerY(), r, Path.Direction.CW);
            } else {
                // Here radius is the corner radius, and 0 gives sharp corners.
                maskPath.addRoundRect(holeRect, radius, radius, Path.Direction.CW);
            }
        }
        maskPaint.setColor(backgroundColor);
        canvas.drawPath(maskPath, maskPaint);
    }

    /** Every touch stays on the guide; a tap ends it */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift acts, so one tap fires once; returning true for every event keeps
        // all touches away from the views below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onGuideClick();
            } else {
                hide();
            }
        }
        return true;
    }

    /**
     * Collects the settings. The names come in two spellings (create/target/... and
     * newInstance/setTargetView/...); both set the same things.
     */
    public static class Builder {
        /**
         * Every setter writes straight into this one instance, and build returns it, so two calls
         * to build give the same view.
         */
        public GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder target(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setTargetView(View target) {
            return target(target);
        }

        public Builder customView(View view) {
            guideView.customView = view;
            return this;
        }

        public Builder setCustomView(View view) {
            return customView(view);
        }

        public Builder setCustomGuideView(View view) {
            return customView(view);
        }

        public Builder direction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setDirection(Direction direction) {
            return direction(direction);
        }

        public Builder shape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setShape(MyShape shape) {
            return shape(shape);
        }

        public Builder offset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setOffset(int x, int y) {
            return offset(x, y);
        }

        public Builder radius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public Builder setRadius(int radius) {
            return radius(radius);
        }

        public Builder padding(int left, int top, int right, int bottom) {
            guideView.paddingLeft = left;
            guideView.paddingTop = top;
            guideView.paddingRight = right;
            guideView.paddingBottom = bottom;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            return padding(left, top, right, bottom);
        }

        public Builder offsetPadding(int left, int top, int right, int bottom) {
            return padding(left, top, right, bottom);
        }

        public Builder backgroundColor(int color) {
            guideView.backgroundColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            return backgroundColor(color);
        }

        /**
         * Takes a full ARGB colour, not an alpha alone, and replaces backgroundColor.
         */
        public Builder setAlpa(int color) {
            return backgroundColor(color);
        }

        /**
         * With a listener set, a tap no longer hides the guide, so the guide stays until the
         * listener calls hide or dismiss.
         */
        public Builder onDismiss(GuideListener listener) {
            guideView.listener = listener;
            return this;
        }

        public Builder setOnClickCallback(GuideListener listener) {
            return onDismiss(listener);
        }

        public Builder setGuideListener(GuideListener listener) {
            return onDismiss(listener);
        }

        public GuideView build() {
            return guideView;
        }
    }
}
