/*
 * Shows appointment rows of several kinds in a RecyclerView, with each row's kind taken from its
 * item's getItemType value. Types 1, 2 and 3 inflate title, time and button layouts into their
 * matching holders. Binding is handed to the holder's bind method along with the activity and the
 * shared click listener. Every holder made here must therefore be an AppointmentViewHolder,
 * because binding casts to that type.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import appointment.holder.AppointmentViewHolder;
import appointment.holder.ButtonViewHolder;
import appointment.holder.SlotViewHolder;
import appointment.holder.TitleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTypeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TypeApointmentItemInfo> types=new ArrayList<TypeApointmentItemInfo>();
    public LayoutInflater inflater;
    public TypeClickListener clickListener;

    public AppointmentTypeAdapter(Activity activity){
        this.activity=activity;
        inflater=LayoutInflater.from(activity);
    }

    /**
     * Keeps the caller's list rather than a copy, then redraws every row. Later edits to that list
     * show only after another notify call.
     */
    public void setTypes(ArrayList<TypeApointmentItemInfo> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public Activity activity;

    @Override
    public int getItemViewType(int position) {
        return types.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any item type other than 1, 2 or 3 returns null here, so items must only carry those
        // three values.
        if(viewType==1){
            return new TitleViewHolder(inflater.inflate(R.layout.appointment_title,parent,false));
        }else if(viewType==2){
            return new SlotViewHolder(inflater.inflate(R.layout.appointment_time,parent,false));
        }else if(viewType==3){
            return new ButtonViewHolder(inflater.inflate(R.layout.appointment_button,parent,false));
        }else{
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void setClickListener(TypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while each holder class made in onCreateViewHolder is an
        // AppointmentViewHolder.
        AppointmentViewHolder vh=(AppointmentViewHolder) holder;
        vh.bind(types.get(position),activity,clickListener);
    }

    public interface TypeClickListener {
        void onItemClick(View view, int postion);

        void onActionClick(View view, int postion);
    }



}
