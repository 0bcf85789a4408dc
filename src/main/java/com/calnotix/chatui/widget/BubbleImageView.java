/*
 * Draws its image through a clip path that onDraw rebuilds from the view's current size and its
 * position in its parent, so the arrow can change sides when the view moves. Images too small to
 * hold the arrow are drawn unclipped.
 */
package com.calnotix.chatui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of a chat message, clipped to a speech bubble: a rounded box with a small arrow on the side
 * of the sender, the left for a view in the left half of its parent and the right otherwise.
 */
public class BubbleImageView extends AppCompatImageView {

    public Path bubblePath = new Path();
    public RectF boxRect = new RectF();
    public float cornerRadius;
    public float arrowWidth;
    public float arrowHeight;
    public float arrowTop;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sizes are in pixels for the current density. At density 3 the corner radius is 18 px,
        // and the arrow is 18 px wide and 30 px tall, starting 36 px from the top.
        cornerRadius = dp(6);
        arrowWidth = dp(6);
        arrowHeight = dp(10);
        arrowTop = dp(12);
    }

    public final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public final boolean arrowOnLeft() {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Compares centres. A 300 px wide view at left 100 in a 1000 px parent has its centre
            // at 250, which is ≤ 500, so the arrow goes left.
            return getLeft() + getWidth() / 2 <= parent.getWidth() / 2;
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // At density 3 the view needs a width over 18 px and a height over 66 px; otherwise the
        // image is drawn unclipped.
        if (width <= arrowWidth || height <= arrowTop + arrowHeight) {
            super.onDraw(canvas);
            return;
        }
        boolean left = arrowOnLeft();
        bubblePath.reset();
        if (left) {
            boxRect.set(arrowWidth, 0, width, height);
            bubblePath.moveTo(arrowWidth, arrowTop);
            bubblePath.lineTo(0, arrowTop + arrowHeight / 2f);
            bubblePath.lineTo(arrowWidth, arrowTop + arrowHeight);
        } else {
            boxRect.set(0, 0, width - arrowWidth, height);
            bubblePath.moveTo(width - arrowWidth, arrowTop);
            bubblePath.lineTo(width, arrowTop + arrowHeight / 2f);
            bubblePath.lineTo(width - arrowWidth, arrowTop + arrowHeight);
        }
        bubblePath.close();
        // The triangle lies outside the box and touches it only along its base, so the clip is the
        // box and the arrow together.
        bubblePath.addRoundRect(boxRect, cornerRadius, cornerRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(bubblePath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
