/*
 * Draws a step counter as a round-capped arc track, with a progress arc over it and the current
 * step count centered as monospace text. Attribute values read in the constructor override the
 * field defaults, and the three paints are then built from those fields. onMeasure fixes a square
 * size and the arc rectangle, and each onDraw draws the track, then the progress arc scaled by
 * steps over maxSteps, then the number. setSteps redraws at once, while setMaxSteps takes effect
 * on the next draw.
 */
package com.renvenia.unit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.resources.ApiHelper;

public class CustomStepView extends View {
	/*
	 * 需求分析：
	 * 	1.画两段不同颜色的弧线，即步数画笔和弧线画笔
	 * 	2.获得文字
	 * */
	
	public float viewWidth;
	public float viewHeight;
	public int textColor = 0xFFFFFFFF;//文字颜色
	public float textSize = 13;	//文字大小
	/**
	 * Field initializers run after the View constructor, so getResources is already available
	 * here.
	 */
	public float letterSpacing = dpToPx(0.01f);//字符间距
	public int steps;	//当前的步数
	/**
	 * Being a float, it makes steps / maxSteps in drawArcs a float division.
	 */
	public float maxSteps = 99999;//最大步数
	public int processColor = 0xFF158BB8;//进度颜色
	public int arcColor = 0xFF63BBD0;	//弧线颜色
	public float arcWidth = dpToPx(6);	//弧线宽度
	/**
	 * -225 points the same way as 135, the lower left; sweeping clockwise 270 degrees ends at 45,
	 * the lower right, leaving a 90 degree gap at the bottom.
	 */
	public float startAngle = -225;	//弧线开始角度
	public float sweepAngle = 270;	//弧线扫过角度
	/**
	 * Set in drawArcs on every draw; it is not clamped, so more steps than maxSteps give a ratio
	 * above 1.
	 */
	public float sweepRatio;		//扫过的角的比例
	
	public Paint progressPaint;	//步数画笔
	public Paint arcPaint;			//弧线画笔
	public Paint textPaint;		//文字画笔
	
	public float centerX;
	public float centerY;
	
	//矩形，用于绘制圆弧
	public RectF arcRect;
	//用于获取步数文字的宽度和高度
	public Rect textBounds;
	
	public CustomStepView(Context context) {
		this(context, null);
	}

	public CustomStepView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
		init();
	}
	
	//初始化自定义属性
	public final void initAttrs(Context context, AttributeSet attrs) {
		// Without attributes, as from the one-argument constructor, every field keeps its default.
		if ( attrs!= null) {
			final TypedArray array = context.obtainStyledAttributes(attrs, ApiHelper.CustomStepView);
			textColor = array.getColor(ApiHelper.CustomStepView_step_text_color, textColor);
			textSize = array.getDimension(ApiHelper.CustomStepView_step_text_size, textSize);
			letterSpacing = array.getFloat(ApiHelper.CustomStepView_step_text_letter_spacing, letterSpacing);
			maxSteps = array.getFloat(ApiHelper.CustomStepView_step_max_value, maxSteps);
			processColor = array.getColor(ApiHelper.CustomStepView_step_process_color, processColor);
			arcColor = array.getColor(ApiHelper.CustomStepView_step_arc_color, arcColor);
			arcWidth = array.getDimension(ApiHelper.CustomStepView_step_arc_width, arcWidth);
			startAngle = array.getFloat(ApiHelper.CustomStepView_step_arc_start_angle, startAngle);
			sweepAngle = array.getFloat(ApiHelper.CustomStepView_step_arc_sweep_angle, sweepAngle);
			array.recycle();
		}
		
	}
	
	@SuppressLint("DrawAllocation") 
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// If either dimension is AT_MOST, as with wrap_content, the view takes a fixed 200 by 200
		// pixel square.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			viewHeight = viewWidth = 200;
		} else {
			viewWidth = MeasureSpec.getSize(widthMeasureSpec);
			viewHeight = MeasureSpec.getSize(heightMeasureSpec);
			// Otherwise the view becomes a square of the smaller side: 300 by 400 gives 300 by
			// 300.
			if (viewWidth != viewHeight) {//不相等取最小值
				viewHeight = viewWidth = Math.min(viewWidth, viewHeight);
			}
		}
		setMeasuredDimension((int) viewWidth, (int) viewHeight);
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		float lineWidth = arcPaint.getStrokeWidth();
		// Strokes are centered on the path, so the rectangle is inset by half the stroke width.
		// With a 6 px stroke on a 200 px view the oval spans 3 to 197, and the arc's outer edge
		// stays inside the view.
		arcRect = new RectF(lineWidth / 2, lineWidth / 2, viewWidth - lineWidth / 2, viewHeight - lineWidth / 2);
	}



	public void setMaxSteps(int steps) {
		// No redraw here; the new maximum is used on the next draw.
		this.maxSteps = steps;
	}
	
	/* 设置当前步数
	 *  根据当前步数绘制界面
	 * */
	public void setSteps(int steps) {
		this.steps = steps;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		/*
		 * 思路：
		 * 	1.画扫过的角的度数
		 * 	2.画步数的文字
		 * */
		drawArcs(canvas);
		drawStepText(canvas);
	}

	/*
	 * 画步数文字
	 * */
	public final void drawStepText(Canvas canvas) {
		String stepStr = String.valueOf(steps);
		// The exact text bounds give the width used for horizontal centering; the int width is
		// halved with integer division.
		textBounds = new Rect();
		textPaint.getTextBounds(stepStr, 0, stepStr.length(), textBounds);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// fontMetrics.top is negative and bottom is positive, so subtracting their average from
		// centerY puts the middle of the font's box on the center line.
		canvas.drawText(stepStr, centerX - textBounds.width() / 2,
				centerY - (fontMetrics.top + fontMetrics.bottom) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passing false lets the parent keep intercepting touches, so a scrolling container can
		// still take the gesture.
		getParent().requestDisallowInterceptTouchEvent(false);
		return super.onTouchEvent(event);
	}
	
	public final void init() {
		initPaints();
	}

	public final void initPaints() {
		progressPaint = createPaint(processColor);
		arcPaint = createPaint(arcColor);
		textPaint = createPaint(textColor);
		// createPaint returns stroke paints, and text needs FILL to render solid glyphs instead of
		// outlines.
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(textSize);
		// setLetterSpacing exists only from API level 21; older devices keep the default spacing.
		if (Build.VERSION.SDK_INT >= 21) {
			textPaint.setLetterSpacing(letterSpacing);
		}
		textPaint.setTypeface(Typeface.MONOSPACE);
	}

	public final Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setStrokeWidth(arcWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(color);
		return paint;
	}

	public final void drawArcs(Canvas canvas) {
		//画弧线
		canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
		//画进度弧线
		sweepRatio = steps / maxSteps;
		// Drawn after the track, from the same start angle: 50000 of 99999 steps gives about 0.5 *
		// 270 = 135 degrees, and 0 steps sweeps nothing.
		canvas.drawArc(arcRect, startAngle, sweepRatio * sweepAngle, false, progressPaint);
	}
	
	/**
	 * dp转像素
	 */
	public final float dpToPx(float dp){
		return dp * getResources().getDisplayMetrics().density;

	}

}
