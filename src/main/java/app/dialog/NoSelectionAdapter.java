/*
 * Smooth scroller that lines the target view up with the start edge of the list on both axes, as
 * -1 is LinearSmoothScroller's SNAP_TO_START.
 */
package app.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class NoSelectionAdapter extends LinearSmoothScroller {

    public NoSelectionAdapter(Context context) {
        super(context);
    }

    /**
     * Both snap preferences always return -1, whatever the state.
     */
    @Override
    public int getHorizontalSnapPreference() {
        return -1;
    }

    @Override
    public int getVerticalSnapPreference() {
        return -1;
    }
}
