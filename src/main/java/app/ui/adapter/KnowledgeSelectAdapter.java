/*
 * Lists purchasable knowledge items with a tappable check mark and keeps their selection in a
 * Boolean array indexed like the item list. Tapping a title flips that index, redraws the icon and
 * title state, and then reports to two optional listeners. One receives the selected positions and
 * their count; the other receives whether every item is now selected. selectAll and clearSelection
 * fill the whole array and rebind all rows. The array is sized once in the constructor and never
 * resized, so the item list must keep its length after construction.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.KnowledgeBuyInfo;

import lib.adapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class KnowledgeSelectAdapter extends   SelectableAdapter<KnowledgeSelectAdapter.KnowledgeViewHolder>{

    public ArrayList<KnowledgeBuyInfo> items=new ArrayList<>();
    public SelectionListener selectionListener;
    public Context context;

    /**
     * Parallel to items by index. It stays null when the constructor gets a null or empty list,
     * and then selectAll and clearSelection do nothing.
     */
    public Boolean[] selected ;

    public KnowledgeSelectAdapter(Context context,ArrayList<KnowledgeBuyInfo> items){
        new ArrayList<>();
        this.context=context;
        this.items=items;
        // For example, 5 items give an array of 5 entries, all false.
        if(this.items!=null&&this.items.size()>0){
            selected=new Boolean[this.items.size()];
            Arrays.fill(selected, false);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<Integer> selection,int count);
    }

    public SelectionChangeListener selectionChangeListener;

    public void setSelectionChangeListener(SelectionChangeListener selectionListener) {
        this.selectionChangeListener = selectionListener;
    }

    /**
     * Listener notified whether all items are selected.
     */
    public interface SelectionChangeListener {
        void onAllSelectionChanged(boolean isAllSelected);
    }



    @Override
    public KnowledgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.knowbuy_item, parent, false);
        KnowledgeViewHolder knowledgeViewHolder= new KnowledgeViewHolder(view);
        return knowledgeViewHolder;
    }

    @Override
    public View.OnClickListener createClickListener(final KnowledgeViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is fixed when the handler is built, so the handler must be rebuilt
                // if rows move.
                selected[position]=!selected[position];
                holder.titleView.setSelected(selected[position]);
                if(selected[position]){
                    holder.checkIcon.setImageResource(R.drawable.select_blue);
                }else {
                    holder.checkIcon.setImageResource(R.drawable.select_white_circle);
                }
                if(selectionListener!=null)selectionListener.onSelectionChanged(getSelectedPositions(),getSelectedCount());
                if(selectionChangeListener!=null){
                    // All-selected is true only when the count equals the item count and the list
                    // is not empty. With 3 items and 3 selected it reports true; deselecting one
                    // reports false.
                    if(getSelectedCount()==items.size()&&items.size()>0){
                        selectionChangeListener.onAllSelectionChanged(true);
                    }else {
                        selectionChangeListener.onAllSelectionChanged(false);
                    }
                }
            }
        };
    }


    /**
     * Notifies only the positions listener, not the all-selected listener, so any "select all"
     * control must be reset by the caller.
     */
    public void clearSelection() {
        if (selected != null) {
            Arrays.fill(selected, false);
            notifyDataSetChanged();
            if(selectionListener!=null)selectionListener.onSelectionChanged(getSelectedPositions(),getSelectedCount());
        }
    }



    /**
     * The count is derived by rescanning the whole array, so each call costs one pass over the
     * items.
     */
    public final int getSelectedCount() {
       return getSelectedPositions().size();
    }

    /**
     * Positions come back in ascending order, and the list is empty when the array is null.
     */
    public final ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> mSelectedPositions=new ArrayList<> ();
        if (selected == null)
            return mSelectedPositions;

        for (int i = 0; i < selected.length; i++) {
            if (selected[i])
                mSelectedPositions.add(i);
        }
        return mSelectedPositions;
    }


    /**
     * Like clearSelection, this reports to the positions listener but not to the all-selected
     * listener.
     */
    public void selectAll() {
        if (selected != null) {
            Arrays.fill(selected, true);
            notifyDataSetChanged();
            if(selectionListener!=null)selectionListener.onSelectionChanged(getSelectedPositions(),getSelectedCount());
        }
    }

    @Override
    public void onBindViewHolder(KnowledgeViewHolder holder, int position) {

        // The base class binding runs before the row is filled in here.
        super.onBindViewHolder(holder,position);

        KnowledgeBuyInfo knowledgeBuyInfo=items.get(position);
        holder.titleView.setText(knowledgeBuyInfo.title);
        // Recycled holders carry the previous row's look, so selection state is reapplied on every
        // bind.
        holder.titleView.setSelected(selected[position]);
        holder.numberView.setText(knowledgeBuyInfo.number);
        // An audition value of "1" shows the free-trial label in red. Otherwise the price gets a
        // yuan sign, so a price of "99" shows as "¥99".
        if(!TextUtils.isEmpty(knowledgeBuyInfo.audition)&&"1".equals(knowledgeBuyInfo.audition)){
            holder.priceView.setText("免费试听");
            holder.priceView.setTextColor(context.getResources().getColor(R.color.red_back));
        }else {
            holder.priceView.setText(String.format("¥%s",knowledgeBuyInfo.price));
        }



        if(selected[position]){
            holder.checkIcon.setImageResource(R.drawable.select_blue);
        }else {
            holder.checkIcon.setImageResource(R.drawable.select_white_circle);
        }

        // The handler captures the position passed to this bind and repeats the toggle-and-notify
        // steps of createClickListener.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected[position]=!selected[position];
                holder.titleView.setSelected(selected[position]);
                if(selected[position]){
                    holder.checkIcon.setImageResource(R.drawable.select_blue);
                }else {
                    holder.checkIcon.setImageResource(R.drawable.select_white_circle);
                }
                if(selectionListener!=null)selectionListener.onSelectionChanged(getSelectedPositions(),getSelectedCount());
                if(selectionChangeListener!=null){
                    if(getSelectedCount()==items.size()&&items.size()>0){
                        selectionChangeListener.onAllSelectionChanged(true);
                    }else {
                        selectionChangeListener.onAllSelectionChanged(false);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class KnowledgeViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;
        public TextView titleView;
        public TextView numberView;
        public TextView priceView;
        public KnowledgeViewHolder(View itemView) {
            super(itemView);
            checkIcon=(ImageView)itemView.findViewById(R.id.knowbuy_select);
            numberView=(TextView)itemView.findViewById(R.id.knowbuy_number);
            titleView=(TextView)itemView.findViewById(R.id.knowbuy_title);
            priceView=(TextView)itemView.findViewById(R.id.knowbuy_price);
        }
    }
}
