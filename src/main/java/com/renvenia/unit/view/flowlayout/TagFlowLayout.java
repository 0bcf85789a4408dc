/*
 * Every data change rebuilds the layout: all views are removed and the adapter makes a fresh view
 * for each position. Any state kept only on the old tag views, such as a selection set on them, is
 * therefore lost unless the adapter reports it again. changeAdapter reads tagAdapter, so it can
 * only run after setAdapter.
 */
package com.renvenia.unit.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flowlayout.adapter.TagAdapter;

/**
 * FlowLayout filled from a {@link TagAdapter}: one view per item, rebuilt when the adapter's
 * notifyDataChanged is called. A tap on a tag goes to the OnTagClickListener; tags whose position
 * the adapter holds as selected (or whose setSelected answers true) are shown selected.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.DataChangedListener {

    public interface OnTagClickListener {
        /**
         * This layout does not use the boolean result.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagAdapter tagAdapter;
    public OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        // Registers this layout so the adapter's data-changed call reaches onDataChanged.
        tagAdapter.setDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    public void onDataChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    public final void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Kept final for the click listener, which reports the position the view had when it
            // was built.
            final int position = i;
            Object item = adapter.getItem(i);
            final View tagView = adapter.getView(this, i, item);
            // A position is selected when the adapter's set holds it or setSelected answers true;
            // otherwise the view keeps the selected state getView gave it.
            if (adapter.getSelectedPositions().contains(i) || adapter.setSelected(i, item)) {
                tagView.setSelected(true);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            // Added without params, so a view that has none gets the wrap-content
            // MarginLayoutParams from generateDefaultLayoutParams.
            addView(tagView);
        }
    }
}
