/*
 * ScrollView that forwards each scroll-position change to one optional ScrollListener, after the
 * base class has handled it.
 */
package com.renvenia.unit.pull.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.resources.pull.widget.api.ScrollListener;

/**
 * 可监听滑动的ScrollView
 */
public class ObservableScrollView extends ScrollView{
    /**
     * Single listener: setting a new one replaces the old, and null turns reporting off.
     */
    public ScrollListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes itself as the source, along with the new and old left and top offsets.
        if (this.scrollListener != null) {
            this.scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
