/*
 * Turns RecyclerView scroll deltas into hide and show events when the scroll direction changes,
 * and into a load-more event whenever the list is scrolled to its end. Subclasses supply the three
 * reactions.
 */
package app.chat.scroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 文件名称: recyclerview滚动事件
 * 功能描述: recyclerview滚动事件
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Records whether onHide or onShow fired last, not the list position; starting true means the
     * first downward scroll hides.
     */
    public boolean atTop = true;


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Each reaction fires once per direction change. A dy above 0 hides, while a dy of 0 or
        // less shows, so a zero-delta call after hiding also triggers onShow.
        if (dy > 0) { //下
            if (this.atTop) {
                onHide();
                this.atTop = false;
            }
        } else if (!this.atTop) { //上
            onShow();
            this.atTop = true;
        }

        // Fires on every scroll event while at the bottom, so a subclass must ignore repeats while
        // a load is running.
        if (this.isAtBottom(recyclerView)) {
            this.onLoadMore();
        }

    }


    public boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // Bottom means the visible extent plus the offset reaches the total range; for extent 800,
        // offset 1200 and range 2000 the sum is 2000, which counts as bottom.
        return (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset())
                >= recyclerView.computeVerticalScrollRange();
    }


    public abstract void onLoadMore();

    public abstract void onShow();

    public abstract void onHide();

}
