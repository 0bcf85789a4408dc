/*
 * Shows bookable time slots, each drawn as a single clock label whose background and text show the
 * slot's state. A booked slot (hasSub) is grey, and when it has a uid its text becomes one of two
 * labels: one when the booker is the current user and another for anyone else. An open slot
 * (state) is blue with white text when isSelected, else grey. Any other slot uses the greyed-out
 * background. Taps on the label go to the optional listener with the row's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ApointmentNewTimeInfo;

import app.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeSlotAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    public List<ApointmentNewTimeInfo> slots=new ArrayList<ApointmentNewTimeInfo>();
    public TimeSlotClickListener clickListener;

    /**
     * The activity is kept for reading colors when rows are bound.
     */
    public TimeSlotAdapter(Activity activity){
        this.activity=activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so one holder kind serves the whole list.
        return 20;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType==20){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booksubjectchildlist, parent, false);
            return new TimeSlotViewHolder(view);
        }
        // Not reached, because getItemViewType only ever returns 20.
        return null;
    }

    public void setSlots(List<ApointmentNewTimeInfo>slotList){
        // Copies the entries into the adapter's own list, so later changes to slotList are not
        // seen here. slotList must be non-null.
        slots.clear();
        slots.addAll(slotList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeSlotViewHolder) {
            ApointmentNewTimeInfo apointmentTimeInfo=slots.get(position);
            ((TimeSlotViewHolder)holder).clockView.setText(apointmentTimeInfo.clock.replace(" ",""));
            // Booking is checked first, so a booked slot looks the same whatever its state or
            // isSelected values are.
            if(apointmentTimeInfo.hasSub){
                ((TimeSlotViewHolder)holder).clockView.setBackgroundResource(R.drawable.gray_radius_bg);
                ((TimeSlotViewHolder)holder).clockView.setTextColor(activity.getResources().getColor(R.color.gray_textcolor));
                // A booked slot shows whether the current user or someone else booked it
                if(!TextUtils.isEmpty(apointmentTimeInfo.uid)){
                    // Compares the slot's uid with the uid of AccountHelper's current user. A slot
                    // with an empty uid keeps its clock text.
                    if(apointmentTimeInfo.uid.equals(AccountHelper.getInstance().getCurrentUser().uid)){
                        ((TimeSlotViewHolder)holder).clockView.setText("已约");
                    }else {
                        ((TimeSlotViewHolder)holder).clockView.setText("被约");
                    }
                }

            }else if(apointmentTimeInfo.state){
                // Only open slots show selection, so isSelected on a booked or closed slot changes
                // nothing.
                if(apointmentTimeInfo.isSelected){
                    ((TimeSlotViewHolder)holder).clockView.setBackgroundResource(R.drawable.blue_radius_bg);
                    ((TimeSlotViewHolder)holder).clockView.setTextColor(activity.getResources().getColor(R.color.white_textcolor));
                }else {
                    ((TimeSlotViewHolder)holder).clockView.setBackgroundResource(R.drawable.gray_radius_bg);
                    ((TimeSlotViewHolder)holder).clockView.setTextColor(activity.getResources().getColor(R.color.gray_textcolor));
                }

            }else {
                ((TimeSlotViewHolder)holder).clockView.setBackgroundResource(R.drawable.gray_radius_gray_bg);
                ((TimeSlotViewHolder)holder).clockView.setTextColor(activity.getResources().getColor(R.color.gray_textcolor));
            }

        }
    }


    @Override
    public int getItemCount() {
        return slots==null?0:slots.size();
    }

    public Activity activity;

    public void setClickListener(TimeSlotClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class TimeSlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView clockView;


        public TimeSlotViewHolder(View view) {
            super(view);
            clockView = (TextView) view.findViewById(R.id.button_name);
            // The listener is attached to the label rather than the whole row, so only taps on the
            // label count.
            clockView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Checks the id as well as the listener, so only the clock label triggers a report.
            if (id == R.id.button_name&&clickListener!=null) {
                clickListener.onItemClick(v, this.getPosition());
            }
        }
    }

    public interface TimeSlotClickListener {

        void onItemClick(View view, int postion);

    }

}
