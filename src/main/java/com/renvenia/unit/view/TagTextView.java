/*
 * Builds one Spannable in which each non-empty tag becomes a TagSpan followed by a plain space,
 * then the content, so the tags flow and wrap with ordinary text. TagSpan reserves its width in
 * getSize and paints itself in draw, both at three quarters of the line's text size. Both methods
 * change the shared Paint, its size and in draw its colour, and put it back before returning,
 * because the TextView goes on using that same Paint for the rest of the line.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Text that starts with small labels: each tag is drawn as a rounded box in front of the content
 * and wraps with it like a word.
 */
public class TagTextView extends AppCompatTextView {

    /**
     * Every TagSpan reads these two colours when it draws, so a change shows on the next redraw
     * without rebuilding the text.
     */
    public int tagTextColor = 0xFF3D8AF7;
    public int tagBackgroundColor = 0x1A3D8AF7;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null tag list or null content counts as empty, and null or empty tags are skipped so no
     * empty box is drawn; each call replaces the whole text.
     */
    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (tag == null || tag.length() == 0) {
                    continue;
                }
                int start = builder.length();
                builder.append(tag);
                // The span covers only the tag, and the space after it stays outside so it
                // separates the box from the next tag or word.
                builder.setSpan(new TagSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(' ');
            }
        }
        if (content != null) {
            builder.append(content);
        }
        setText(builder);
    }

    public final float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One tag: smaller text in a rounded box, centred on the line */
    public class TagSpan extends ReplacementSpan {
        public RectF box = new RectF();

        public final float tagTextSize(Paint paint) {
            return paint.getTextSize() * 0.75f;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float size = paint.getTextSize();
            paint.setTextSize(tagTextSize(paint));
            // Must give the same width that draw paints: the text at the smaller size plus dp(4)
            // on each side, e.g. 30 px of tag text on a density-2 screen gives 30 + 16 = 46.
            float width = paint.measureText(text, start, end) + dp(4) * 2;
            paint.setTextSize(size);
            return Math.round(width);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            float size = paint.getTextSize();
            int color = paint.getColor();
            Paint.FontMetrics lineMetrics = paint.getFontMetrics();
            // Ascent is negative, so this is the middle of the line's glyphs, above the baseline
            // y; the box and the tag text are centred on it rather than sharing the baseline.
            float lineCenter = y + (lineMetrics.ascent + lineMetrics.descent) / 2f;

            paint.setTextSize(tagTextSize(paint));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textWidth = paint.measureText(text, start, end);
            // Half the smaller text's height, plus one dp of room above and below it.
            float halfHeight = (fm.descent - fm.ascent) / 2f + dp(1);
            box.set(x, lineCenter - halfHeight, x + textWidth + dp(4) * 2, lineCenter + halfHeight);
            paint.setColor(tagBackgroundColor);
            canvas.drawRoundRect(box, dp(2), dp(2), paint);

            paint.setColor(tagTextColor);
            // The same offset in reverse, putting the middle of the smaller glyphs on lineCenter.
            float baseline = lineCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, start, end, x + dp(4), baseline, paint);

            // Puts back the size and colour taken at the start, so the rest of the line draws as
            // before.
            paint.setTextSize(size);
            paint.setColor(color);
        }
    }
}
