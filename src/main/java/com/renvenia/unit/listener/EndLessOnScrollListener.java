/*
 * Turns RecyclerView scroll events into three callbacks for subclasses. A boolean latch fires a
 * direction callback once for each change of vertical direction, and onLoadMore runs on any scroll
 * event that leaves the list at the end of its vertical content.
 */
package com.renvenia.unit.listener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener
{
    //为false时表示已触发向上滑动回调，为true时表示已触发向下滑动回调
    private boolean isShow = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Zero dy is ignored, so a stop or a horizontal-only scroll fires neither direction
        // callback.
        if (dy > 0)
        {
            // Positive dy fires onScrollUp only on the first event after a downward callback;
            // later positive events are skipped until dy turns negative.
            if (isShow)
            {
                onScrollUp();
                isShow = false;
            }
        }
        else if (dy < 0)
        {
            if (!isShow)
            {
                onScrollDown();
                isShow = true;
            }

        }
        if (isSlideToBottom(recyclerView))
        {
            onLoadMore();
        }
    }

    public boolean isSlideToBottom(RecyclerView recyclerView)
    {
        if (recyclerView == null)
        {
            return false;
        }
        // Extent plus offset is the bottom edge of the visible window; for example, extent 800,
        // offset 1200 and range 2000 give 2000 >= 2000, so the end is reached.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
        {
            return true;
        }
        return false;
    }

    public abstract void onLoadMore();

    public abstract void onScrollUp();

    public abstract void onScrollDown();

}
