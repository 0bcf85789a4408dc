// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The view a whiteboard would be drawn in; here a plain, empty view. */
public class WhiteboardView extends View {
    private boolean destroyed;

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void destroy() {
        destroyed = true;
    }
}
