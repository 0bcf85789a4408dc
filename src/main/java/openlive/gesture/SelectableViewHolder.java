/*
 * RecyclerView view holder that carries a selected flag, false at construction; nothing here
 * redraws the item when the flag changes.
 */
package openlive.gesture;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableViewHolder extends RecyclerView.ViewHolder {
    public boolean selected = false;

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
