// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;

/** The view under the older name some screens use. */
public class WhiteBroadView extends WhiteboardView {

    public WhiteBroadView(Context context) {
        super(context);
    }

    public WhiteBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
