/*
 * Shows a short numeric code entry as a row of CODE_LENGTH rounded boxes painted over an EditText
 * whose own text and background are hidden. The constructor limits input to digits, caps the
 * length with a filter and hides the cursor. onSelectionChanged keeps the caret at the end, so
 * digits are only added or removed at the end. onMeasure gives a wrapped height of one row of
 * boxes. onDraw spreads the boxes evenly across the width, centres each entered digit in its box
 * and outlines the box that takes the next digit in the focus colour while the view has focus.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 短信验证码输入框: an EditText for digits only, at most {@link #CODE_LENGTH} of them, drawn as one
 * box per digit. Callers watch it with addTextChangedListener like any EditText.
 */
public class CaptchaInputView extends AppCompatEditText {

    /**
     * Sets both the number of boxes drawn and the length filter, so the two always agree.
     */
    public static final int CODE_LENGTH = 4;

    public Paint boxPaint;
    public Paint textPaint;
    /**
     * Reused for every box in onDraw, so drawing creates no new rectangles.
     */
    public RectF boxRect = new RectF();

    public int boxColor = 0xFFDDDDDD;
    /** The box that takes the next digit */
    public int focusBoxColor = 0xFF3D8AF7;

    /**
     * Preferred box side in pixels; onDraw shrinks it when the inner height or the width divided
     * by CODE_LENGTH is smaller.
     */
    public float boxSize;
    public float boxRadius;

    public CaptchaInputView(Context context) {
        this(context, null);
    }

    public CaptchaInputView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CaptchaInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        boxSize = dp(48);
        boxRadius = dp(6);

        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        // With no cursor and no long press the user cannot open the selection menu;
        // onSelectionChanged also pins the caret.
        setCursorVisible(false);
        setLongClickable(false);
        setGravity(Gravity.CENTER);
        // The boxes draw the digits; the EditText's own text and background stay invisible.
        setBackground(null);
        setTextColor(Color.TRANSPARENT);

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(dp(1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Converts dp to float pixels with the current display metrics; for example, at a density of
     * 2, dp(48) gives 96.
     */
    public final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Wrapped height fits one row of boxes.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a boxSize of 96 px at density 2, plus dp(8) = 16, plus 10 px of padding on
            // each side, gives 132 px; under AT_MOST this is clipped to the offered size.
            int height = (int) (boxSize + dp(8)) + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            // The width keeps what the EditText measured; only the height is replaced.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /** The caret always stays after the last digit */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // setSelection calls back into this method, but then both ends equal the length, so the
        // callback stops after one round.
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The canvas comes scrolled as far as the EditText scrolled its (invisible) text; the
        // boxes stay put.
        canvas.translate(getScrollX(), getScrollY());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The side is the smallest of boxSize, the inner height and the width divided by
        // CODE_LENGTH; for example, with width 400, height 120 and boxSize 96, min(96, min(120,
        // 100)) = 96.
        float size = Math.min(boxSize, Math.min(height, width / (float) CODE_LENGTH));
        // Boxes are spread evenly over the width.
        float gap = (width - size * CODE_LENGTH) / (CODE_LENGTH + 1);
        // With those numbers the gap is (400 - 384) / 5 = 3.2, giving equal space before, between
        // and after the boxes; top centres the row inside the vertical padding.
        float top = getPaddingTop() + (height - size) / 2f;
        CharSequence code = getText() == null ? "" : getText();

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so half of descent plus ascent is the distance from the baseline to
        // the text's middle; subtracting it from the box centre puts the middle of the digit on
        // the centre.
        float baselineOffset = (fm.descent + fm.ascent) / 2f;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = getPaddingLeft() + gap + i * (size + gap);
            boxRect.set(left, top, left + size, top + size);
            // Only the box at index code.length(), the next one to fill, gets the focus colour,
            // and only while the view is focused; with all digits entered no index matches, so no
            // box is highlighted.
            boxPaint.setColor(i == code.length() && isFocused() ? focusBoxColor : boxColor);
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, boxPaint);
            if (i < code.length()) {
                canvas.drawText(String.valueOf(code.charAt(i)), boxRect.centerX(),
                        boxRect.centerY() - baselineOffset, textPaint);
            }
        }
    }
}
