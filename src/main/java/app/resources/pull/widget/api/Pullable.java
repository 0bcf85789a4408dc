package app.resources.pull.widget.api;

import android.view.View;

/**
 * Content that a pull-to-refresh header or load-more footer can pull: it tells whether it sits at
 * its top (a pull down may start) or at its bottom (a pull up may start).
 */
public interface Pullable {

    View getView();

    /**
     * True when the content is scrolled to its top.
     */
    boolean canPullDown();

    /**
     * True when the content is scrolled to its bottom.
     */
    boolean canPullUp();

    /**
     * Moves the content itself by dy pixels; content that cannot move ignores it.
     */
    default void scrollContent(int dy) {
    }

    /**
     * The header's current height, for content that lays itself out below it.
     */
    default void setHeaderHeight(int height) {
    }
}
