package com.renvenia.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 未读角标: a short count in white on a red pill (a circle for one digit).
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Opaque ARGB red; a caller may change it, and the next draw uses the new value.
     */
    public int badgeColor = 0xFFF5222D;
    public Paint badgePaint;
    public RectF badgeRect = new RectF();

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
    }

    /**
     * Rounds to the nearest pixel; e.g. 4dp at density 2.75 is 11.0 + 0.5, which gives 11.
     */
    public final int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Never narrower than tall, so one digit sits in a circle.
        if (getMeasuredWidth() < getMeasuredHeight()
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The pill is centred in the view, so a stretched layout still shows a badge.
        float height = Math.min(getHeight(), Math.max(getMinHeight(), getLineHeight() + dp(2)));
        float width = Math.min(getWidth(), Math.max(height,
                getPaint().measureText(String.valueOf(getText())) + getPaddingLeft() + getPaddingRight()));
        float left = (getWidth() - width) / 2f;
        float top = (getHeight() - height) / 2f;
        badgeRect.set(left, top, left + width, top + height);
        badgePaint.setColor(badgeColor);
        canvas.drawRoundRect(badgeRect, height / 2f, height / 2f, badgePaint);
        super.onDraw(canvas);
    }
}
