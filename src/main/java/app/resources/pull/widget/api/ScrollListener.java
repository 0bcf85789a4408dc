package app.resources.pull.widget.api;

import android.view.View;

/**
 * Told each time a scrolling view moves: the new and the old scroll position.
 */
public interface ScrollListener {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
