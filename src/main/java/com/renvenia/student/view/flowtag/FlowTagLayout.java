/*
 * Lays out one child view per adapter item in a FlowLayout and keeps them in step with the adapter
 * through a DataSetObserver. setAdapter moves the observer from the old adapter to the new one and
 * empties the layout. Views appear only when the adapter next reports a change, which runs
 * reloadData. An invalidated adapter just empties the layout.
 */
package com.renvenia.student.view.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.renvenia.unit.view.flowlayout.FlowLayout;

/**
 * 标签流式布局: a FlowLayout showing a ListAdapter's views, built again whenever the adapter
 * reports a change. setAdapter only clears the old views and waits for that report.
 */
public class FlowTagLayout extends FlowLayout {

    public ListAdapter adapter;
    /**
     * One observer instance is kept, so the object registered on an adapter is the same one that
     * can later be unregistered from it.
     */
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            removeAllViews();
        }
    };

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // Unregistering first stops a replaced adapter's later changes from rebuilding this
            // layout.
            adapter.unregisterDataSetObserver(observer);
        }
        removeAllViews();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public final void reloadData() {
        removeAllViews();
        // Every child is built afresh with a null convertView, so n items give n new views after
        // the removeAllViews above.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
