/*
 * Makes the image's height follow its width by a width-to-height ratio, read from a layout
 * attribute with default 0 or set in code. Only when the width is exact and the ratio is nonzero
 * is the height forced; otherwise measuring is unchanged.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ApiHelper;

/**
 * 按ratio比例显示的ImageView
 */
public class RatioImageView extends AppCompatImageView {

	//比例,宽与高的比
	public float ratio;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ApiHelper.RatioImageView);
		ratio = typedArray.getFloat(ApiHelper.RatioImageView_ratio, 0);
		typedArray.recycle();
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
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
		// Example: an exact width of 300 with ratio 1.5 forces an exact height of 200; the int
		// cast drops any fraction.
		if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY && getRatio() != 0) {
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / getRatio()),
					View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
