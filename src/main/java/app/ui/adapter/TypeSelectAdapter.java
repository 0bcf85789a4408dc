/*
 * Shows selectable type labels whose layout comes from each item's getItemType value: 2 inflates
 * the selected layout and 3 inflates the unselected one. Both holders share TypeViewHolder, so a
 * single binding path sets the title and picks the background from the item's selected flag. A tap
 * anywhere on the row reports its current position to the optional listener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeSelectItemInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public List<TypeSelectItemInfo> items=new ArrayList<TypeSelectItemInfo>();
    public TypeClickListener clickListener;

    public TypeSelectAdapter(Activity activity){

    }

    @Override
    public int getItemViewType(int position) {
        return  items.get(position).getItemType();
    }

    /**
     * Keeps the caller's list instead of copying it, then redraws every row.
     */
    public void setItems(List<TypeSelectItemInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType==2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_selected, parent, false);
            return new TypeSelectedViewHolder(view);
        }else if(viewType==3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.type_unselect, parent, false);
            return new TypeViewHolder(view);
        }
        // Item types other than 2 and 3 get no holder, so items must only carry those two values.
        return null;

    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }


    public void setClickListener(TypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeSelectItemInfo typeSelectItemInfo=items.get(position);
        ((TypeViewHolder)holder).titleView.setText(typeSelectItemInfo.getTitle());
        // The background follows the item's selected flag and not its view type, so the two values
        // must agree for the layouts to look consistent.
        if(typeSelectItemInfo.getSelected()){
            ((TypeViewHolder)holder).titleView.setBackgroundResource(R.drawable.type_selected_bg);
        }else {
            ((TypeViewHolder)holder).titleView.setBackgroundResource(R.drawable.type_unselected_bg);
        }
    }

    /**
     * Exists only so the selected layout gets its own holder type; its behavior is all inherited.
     */
    public class TypeSelectedViewHolder extends TypeViewHolder{
        public TypeSelectedViewHolder(View view) {
            super(view);

        }

    }

    public class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView titleView;

        public TypeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.button_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (clickListener != null) {
                // The position is read when the tap happens, so it follows any list changes made
                // since the row was bound.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    public interface TypeClickListener {

        void onItemClick(View view, int postion);

    }

}
