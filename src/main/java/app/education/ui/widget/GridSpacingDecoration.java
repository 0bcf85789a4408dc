/*
 * Sets item offsets for a RecyclerView grid, taking the column and row from the adapter position
 * and the span count (1 when the layout manager is not a GridLayoutManager).
 */
package app.education.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps for a grid: edgeSpacing around the grid, horizontalSpacing between columns and
 * verticalSpacing between rows. Every cell keeps the same width.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public Context context;
    public int edgeSpacing;
    public int horizontalSpacing;
    public int verticalSpacing;

    public GridSpacingDecoration(Context context, int edgeSpacing, int horizontalSpacing, int verticalSpacing) {
        this.context = context;
        this.edgeSpacing = edgeSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        int row = position / spanCount;
        int itemCount = state.getItemCount();
        int rows = (itemCount + spanCount - 1) / spanCount;

        // Each cell gives up the same total width: two edges and the gaps between columns shared.
        int total = 2 * edgeSpacing + (spanCount - 1) * horizontalSpacing;
        int perCell = total / spanCount;
        // Example: edge 16, gap 8 and three columns give total 48 and perCell 16; the columns get
        // left/right 16/0, 8/8 and 0/16, so each gap sums to 8 and both outer edges are 16. Since
        // right is perCell minus left, every cell loses the same width.
        outRect.left = edgeSpacing + column * (horizontalSpacing - perCell);
        outRect.right = perCell - outRect.left;

        // The first row gets the edge on top and the last row gets it on the bottom; inner gaps
        // split verticalSpacing, so 9 gives 4 above and 5 below.
        outRect.top = row == 0 ? edgeSpacing : verticalSpacing / 2;
        outRect.bottom = row == rows - 1 ? edgeSpacing : verticalSpacing - verticalSpacing / 2;
    }
}
