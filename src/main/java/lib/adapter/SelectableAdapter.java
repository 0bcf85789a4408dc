package lib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows react to a click on the whole row: each bound row gets the listener that
 * createClickListener makes for its holder and position. Subclasses call super.onBindViewHolder.
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View.OnClickListener createClickListener(VH holder, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(createClickListener(holder, position));
    }
}
