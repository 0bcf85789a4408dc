/*
 * ImageView implementing Pullable that always allows pulling in both directions. It has no content
 * to scroll, so scrollContent ignores the offset and getView returns the image itself.
 */
package com.renvenia.unit.pull.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.resources.pull.widget.api.Pullable;

public class PullableImageView extends ImageView implements Pullable {

    public PullableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableImageView(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        return true;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }

    @Override
    public void scrollContent(int dy) {

    }

    @Override
    public View getView() {
        return this;
    }
}
