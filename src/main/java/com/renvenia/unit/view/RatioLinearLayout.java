/*
 * Sizes a LinearLayout so its height follows its width by a width-to-height ratio, read from the
 * same styleable attributes as RatioImageView or set in code. Constructors other than the
 * attribute one leave the ratio at 0, which turns the rule off.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.ApiHelper;

/**
 * 按ratio比例显示的LinearLayout
 */
public class RatioLinearLayout extends LinearLayout {

	//比例,宽与高的比
	public float ratio;

	public RatioLinearLayout(Context context) {
		super(context);
	}

	public RatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ApiHelper.RatioImageView);
		ratio = typedArray.getFloat(ApiHelper.RatioImageView_ratio, 0);
		typedArray.recycle();
	}

	public RatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float value) {
		ratio = value;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// A zero ratio or a width that is not exact leaves the height spec as given; otherwise
		// width 400 and ratio 2 force an exact height of 200.
		if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY && getRatio() != 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / getRatio()),
					View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
