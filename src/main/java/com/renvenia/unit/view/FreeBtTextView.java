/*
 * A RelativeLayout that inflates a layout holding a TextView into itself, then sets that text from
 * the bt_text attribute when the attribute is present.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.ApiHelper;

/**
 * 按钮文字视图，文字由 bt_text 属性设置
 */

public class FreeBtTextView extends RelativeLayout {

    public TextView textView;

    public FreeBtTextView(Context context) {
        // The shorter constructors chain into the three-argument one, so inflation and attribute
        // reading happen exactly once whichever is used.
        this(context, null);
    }

    public FreeBtTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FreeBtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because initAttrs writes into textView, which is found only
        // after the layout is attached.
        initView(context);
        initAttrs(context, attrs);
    }

    public final void initView(Context context) {
        // attachToRoot true adds the inflated views as children of this layout, so findViewById
        // below can locate them.
        LayoutInflater.from(context).inflate(LayoutRes.layout_free_auto_bt_view, this, true);
        textView = (TextView) findViewById(ResourceIds.tv_bt);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ApiHelper.FreeBtIconAttr);
        String text = typedArray.getString(ApiHelper.FreeBtIconAttr_bt_text);
        // A missing or empty bt_text leaves whatever text the inflated layout defines.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        typedArray.recycle();
    }
}
