/*
 * Draws the text as lines whose height comes from the tight glyph bounds of the whole text rather
 * than from font metrics, so the view has no extra space above or below the glyphs. onMeasure lets
 * the normal TextView build its Layout, then measures the text bounds, splits the text into the
 * Layout's lines and sizes the view from bounds height times line count plus spacing. onDraw then
 * draws each stored line by hand and relies on lines and textBounds being filled by an earlier
 * measure pass.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文本内边距去除
 */
public class NoPaddingTextView extends AppCompatTextView {
    public TextPaint textPaint;
    public Rect textBounds;
    public String[] lines;
    /**
     * -1 marks the width as not yet captured, so the first Layout width seen is kept for later
     * passes.
     */
    public int layoutWidth = -1;
    public float lineSpacingExtra = 0;
    public float lineSpacingMultiplier = 1;

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        textPaint = getPaint();
        textBounds = new Rect();
        lineSpacingExtra = getLineSpacingExtra();
        lineSpacingMultiplier = getLineSpacingMultiplier();
    }

    /**
     * Only the first call stores a width, so later measures keep it even if the Layout width
     * changes.
     */
    public final void initWidth(Layout layout) {
        if (layoutWidth < 0) {
            layoutWidth = layout.getWidth();
        }
    }

    /**
     * Copies each line's text using the Layout's start and end offsets, so the line breaks match
     * the TextView's own wrapping.
     */
    public final void splitLines(Layout layout) {
        lines = new String[layout.getLineCount()];
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            lines[i] = getText().subSequence(lineStart, lineEnd).toString();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each line advances by the bounds height plus spacing, and subtracting the negative top
        // puts the first line's glyph tops at y 0. Example: top -30, bottom 8 and spacing 4 give
        // baselines 30, 72 and 114.
        float textHeight = textBounds.bottom - textBounds.top;
        float lineSpace = lineSpacingExtra * lineSpacingMultiplier;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, -textBounds.top + (textHeight + lineSpace) * i, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout == null) return;
        String text = TextUtils.isEmpty(getText()) ? "" : getText().toString();
        int length = text.length();
        // Bounds are taken over the whole text as one run, so the height covers the tallest ascent
        // and deepest descent anywhere in it.
        textPaint.getTextBounds(text, 0, length, textBounds);  //get bounds for words
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        splitLines(layout);
        int lineHeight = textBounds.bottom - textBounds.top;
        initWidth(layout);
        int[] computeMeasuredSize = computeMeasuredSize(widthMeasureSpec, heightMeasureSpec, layoutWidth, layout.getLineCount(), lineHeight);
        setMeasuredDimension(computeMeasuredSize[0], computeMeasuredSize[1]);
    }

    public final int[] computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec, int width, int lineCount, int lineHeight) {
        int measuredSizeWidth, measuredSizeHeight;
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredSizeWidth = widthSpecSize;
        } else {
            // Without an exact width, uses the first captured Layout width less the left offset of
            // the text bounds.
            measuredSizeWidth = width - textBounds.left;
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredSizeHeight = heightSpecSize;
        } else {
            // Example: a bounds height of 38 for 3 lines with extra 4 and multiplier 1.5 gives 114
            // + 12 = 126.
            measuredSizeHeight = lineHeight * lineCount;
            if (lineCount > 1) {
                measuredSizeHeight += (int) (lineSpacingExtra * lineSpacingMultiplier * (lineCount - 1));
            }
        }
        return new int[]{measuredSizeWidth, measuredSizeHeight};
    }
}
