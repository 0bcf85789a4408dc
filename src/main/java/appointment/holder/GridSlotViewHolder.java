/*
 * Grid cell for one time slot, styled from the item's flags: booked slots show who holds them,
 * open slots show whether they can be chosen and whether they are selected. Taps go to the
 * adapter's item listener with the cell position.
 */
package appointment.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.api.AccountHelper;
import app.ui.adapter.TypeAppointmentAdapter;

public class GridSlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public TypeAppointmentAdapter.OnItemClickListener callback;

    public GridSlotViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
        itemView.setOnClickListener(this);
    }

    public void bind(TypeApointmentItemInfo apointmentItemInfo, Activity a, TypeAppointmentAdapter.OnItemClickListener listener) {
        callback = listener;
        // Spaces are stripped from the title, so "9:00 - 9:30" shows as "9:00-9:30".
        titleView.setText(apointmentItemInfo.title.replace(" ", ""));
        if (apointmentItemInfo.hasSub) {
            titleView.setBackgroundResource(R.drawable.bg_gray_normal);
            titleView.setTextColor(a.getResources().getColor(R.color.color_666666));
            // An empty uid keeps the stripped title; otherwise the label tells whether the current
            // user or someone else holds the slot, and getCurrentUser must return a user here.
            if (!TextUtils.isEmpty(apointmentItemInfo.uid)) {
                if (apointmentItemInfo.uid.equals(AccountHelper.getInstance().getCurrentUser().uid)) {
                    titleView.setText("已约");
                } else {
                    titleView.setText("被约");
                }
            }
        } else {
            // For open slots, state marks whether the slot can be chosen; only a chosen, selected
            // slot gets the red background, and both chosen cases use white text.
            if (apointmentItemInfo.state) {
                if (apointmentItemInfo.isSelected) {
                    titleView.setBackgroundResource(R.drawable.bg_red_normal);
                    titleView.setTextColor(a.getResources().getColor(R.color.md_white_1000));
                } else {
                    titleView.setBackgroundResource(R.drawable.bg_gray_normal);
                    titleView.setTextColor(a.getResources().getColor(R.color.md_white_1000));
                }
            } else {
                titleView.setBackgroundResource(R.drawable.bg_gray_normal);
                titleView.setTextColor(a.getResources().getColor(R.color.color_666666));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onItemClick(v, getPosition());
        }
    }

}
