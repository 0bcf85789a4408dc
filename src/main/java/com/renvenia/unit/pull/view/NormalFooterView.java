/*
 * Footer view for the pull layout that inflates its content from a layout resource into itself
 * during construction, and reports a fixed span height and layout type to BaseFooterView.
 */
package com.renvenia.unit.pull.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.renvenia.unit.pull.layout.BaseFooterView;

import app.resources.ResourceIds;
import app.resources.LayoutRes;

import java.util.ArrayList;

public class NormalFooterView extends BaseFooterView {
    public NormalFooterView(Context context) {
        // The shorter constructors chain to the three-argument one, so inflation runs once
        // whichever constructor is used.
        this(context, null);
    }

    public NormalFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        new ArrayList<>();
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this footer.
        LayoutInflater.from(getContext()).inflate(LayoutRes.view_footer_normal, this, true);

        TextView text = (TextView) findViewById(ResourceIds.text);
        findViewById(ResourceIds.tag);
        findViewById(ResourceIds.progress);
        findViewById(ResourceIds.state);
    }


    @Override
    public void setState(int state) {
    }

    /**
     * 底部布局高度
     */
    @Override
    public float getSpanHeight() {
        // Constant, independent of the inflated layout's measured size.
        return 800;
    }

    /**
     * 底部布局类型
     */
    @Override
    public int getLayoutType() {
        return 0;
    }
}
