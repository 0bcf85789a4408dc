/*
 * TextView that scrolls its own text through ScrollingMovementMethod, which every constructor
 * installs. It tells the Pullable container whether the text sits at its top or bottom and scrolls
 * by offsets the container passes in. Scroll changes are also forwarded to an optional
 * ScrollListener.
 */
package com.renvenia.unit.pull.extras;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.resources.pull.widget.api.ScrollListener;
import app.resources.pull.widget.api.Pullable;

public class PullableTextView extends TextView implements Pullable {
    public PullableTextView(Context context) {
        super(context);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean canPullDown() {
        // Pulling down is allowed only when the text is scrolled fully to the top.
        if (getScrollY() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // The bottom limit is layout height minus measured height plus the top and bottom compound
        // paddings. For example, 500 − 300 + 10 + 10 = 220, so a scrollY of 220 or more counts as
        // the bottom.
        if (getScrollY() >= getLayout().getHeight() - getMeasuredHeight()
                + getCompoundPaddingBottom() + getCompoundPaddingTop()) {
            return true;
        } else {
            return false;
        }
    }

    public ScrollListener scrollListener = null;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional and is called after the view has updated its own scroll state.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void scrollContent(int dy) {
        // Uses the same limit as canPullUp. A downward move that would pass it is clamped: with
        // scrollY 200, dy 50 and len 220, the view goes to 220. Smaller or negative moves go
        // directly to scrollBy.
        int len = getLayout().getHeight() - getMeasuredHeight()
                + getCompoundPaddingBottom() + getCompoundPaddingTop();
        if (getScrollY() + dy >= len) {
            scrollTo(0, len);
        } else {
            scrollBy(0, dy);
        }
    }

    public PullableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public PullableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public View getView() {
        return this;
    }
}
