package app.resources.pull.widget.util;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.pull.widget.api.Pullable;

/**
 * Finds the Pullable for a view: the view itself when it is one, otherwise a wrapper around a
 * scrolling view (list, recycler, scroll or web view) that asks it whether it can scroll further.
 */
public class PullableLookup {

    /**
     * Null for a view that neither is Pullable nor scrolls.
     */
    public static Pullable find(View view) {
        if (view instanceof Pullable) {
            return (Pullable) view;
        }
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return new ScrollingPullable(view);
        }
        return null;
    }

    public static class ScrollingPullable implements Pullable {
        public final View view;

        public ScrollingPullable(View view) {
            this.view = view;
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public boolean canPullDown() {
            return !view.canScrollVertically(-1);
        }

        @Override
        public boolean canPullUp() {
            return !view.canScrollVertically(1);
        }

        @Override
        public void scrollContent(int dy) {
            view.scrollBy(0, dy);
        }
    }
}
