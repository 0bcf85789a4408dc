/*
 * Draws a circular progress indicator: a filled circle, a full background ring around it, and,
 * when progress is positive, a clockwise arc from the top with a centered percentage label. Sizes
 * and colors come from XML attributes read once in the constructor, before the paints are built
 * from them. setProgress and setProgressColor only store the value and request a redraw.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.ApiHelper;

public class CompletedView extends View {

	public Paint progressPaint;
	public Paint ringBgPaint;
	public Paint textPaint;
	public Paint circlePaint;
	
	public float radius;//半径
	public float strokeWidth;//进度线宽度
	public float arcRadius;
	public int circleColor;
	public int progressColor;
	public int ringBgColor;
	public int textColor;
	public float textSize;//文本大小
	/**
	 * Denominator for the sweep only; the label always shows the raw progress followed by %.
	 */
	public int maxProgress = 100;
	public int progress;
	/**
	 * Full font height from ascent to descent, rounded up; a quarter of it is added to centerY to
	 * place the text baseline.
	 */
	public float textHeight;
	public int centerX;
	public int centerY;
	public float textWidth;

	public CompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//从xml中获取
		initAttrs(context, attrs);
		
		initPaints();
	}

	public final void initAttrs(Context context, AttributeSet attrs) {

		// Going through the theme lets values from styles apply too; the defaults below are raw
		// pixel values.
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ApiHelper.TasksCompletedView, 0, 0);
		
		radius = typedArray.getDimension(ApiHelper.TasksCompletedView_completed_radius,80);
		strokeWidth = typedArray.getDimension(ApiHelper.TasksCompletedView_completed_strokeWidth,10);
		circleColor = typedArray.getColor(ApiHelper.TasksCompletedView_completed_circleColor, 0xffffffff);
		progressColor = typedArray.getColor(ApiHelper.TasksCompletedView_completed_ringColor, 0xffffffff);
		ringBgColor = typedArray.getColor(ApiHelper.TasksCompletedView_completed_ringBgColor, 0xffffffff);
		textColor = typedArray.getColor(ApiHelper.TasksCompletedView_completed_textColor, 0xffffffff);
		textSize = typedArray.getDimension(ApiHelper.TasksCompletedView_completed_textSize, 10);
		typedArray.recycle();
		// The ring's stroke is centered on this radius, so with the defaults 80 and 10 the arc
		// runs along 85 and covers 80 to 90, meeting the filled circle's edge without overlap.
		arcRadius = radius + strokeWidth / 2f;
	}


	

	@Override
	public void onDraw(Canvas canvas) {
		//画背景
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;

		// The color is reapplied on each draw so that a value set through setProgressColor takes
		// effect.
		progressPaint.setColor(progressColor);
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
    	
		RectF oval = new RectF();
		oval.left = centerX - arcRadius;
		oval.top = centerY - arcRadius;
		oval.right = arcRadius * 2 + (centerX - arcRadius);
		oval.bottom = arcRadius * 2 + (centerY - arcRadius);
		canvas.drawArc(oval, 0, 360, false, ringBgPaint);
		// Zero or negative progress draws only the circle and the empty ring, with no label.
		if (0 < progress) {
			oval = new RectF();
			oval.left = centerX - arcRadius;
			oval.top = centerY - arcRadius;
			oval.right = arcRadius * 2 + (centerX - arcRadius);
			oval.bottom = arcRadius * 2 + (centerY - arcRadius);
			
			// Float division avoids integer truncation: progress 25 of 100 gives 0.25 * 360 = 90
			// degrees, drawn from -90 (the top) clockwise to the 3 o'clock position.
			float sweepAngle = progress / (float) maxProgress * 360;//当前进度所占比例
			canvas.drawArc(oval, -90, sweepAngle, false, progressPaint );
			
			String text = progress + "%";
			textWidth = textPaint.measureText(text,0, text.length());
			// Horizontal centering uses the measured text width; the baseline sits a quarter of
			// the font height below the center.
			canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
		}
	}

	
	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate may be called from a non-UI thread; the value is not clamped.
		postInvalidate();
		//设置进度
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		postInvalidate();
		
	}
	/**
	 * Must run after initAttrs, since each paint takes its color, stroke width or text size from
	 * fields that method fills.
	 */
	public final void initPaints() {
		//画背景色圆圈
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);
		
		//画进度条圆圈背景
		ringBgPaint = new Paint();
		ringBgPaint.setAntiAlias(true);
		ringBgPaint.setColor(ringBgColor);
		ringBgPaint.setStyle(Paint.Style.STROKE);
		ringBgPaint.setStrokeWidth(strokeWidth);
		
		//画进度
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		
		//画文本
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
	}

	
}
