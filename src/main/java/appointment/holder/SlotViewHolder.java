/*
 * List cell for one time slot, styled like GridSlotViewHolder but with border drawables and a
 * dotted border for slots that cannot be chosen. bind must run before taps matter, since it stores
 * the listener that receives the cell position.
 */
package appointment.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.api.AccountHelper;
import app.ui.adapter.AppointmentTypeAdapter;

public class SlotViewHolder extends AppointmentViewHolder implements View.OnClickListener {

    public TextView titleView;

    public SlotViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(TypeApointmentItemInfo apointmentItemInfo, Activity a, AppointmentTypeAdapter.TypeClickListener listener) {
        callback = listener;
        // Spaces are removed, e.g. "Mon 10:00" becomes "Mon10:00".
        titleView.setText(apointmentItemInfo.title.replace(" ", ""));
        if (apointmentItemInfo.hasSub) {
            titleView.setBackgroundResource(R.drawable.bg_gray_border);
            titleView.setTextColor(a.getResources().getColor(R.color.color_666666));
            // The label replaces the title only when uid is set; comparing it with the current
            // user's uid separates the current user's booking from someone else's.
            if (!TextUtils.isEmpty(apointmentItemInfo.uid)) {
                if (apointmentItemInfo.uid.equals(AccountHelper.getInstance().getCurrentUser().uid)) {
                    titleView.setText("已约");
                } else {
                    titleView.setText("被约");
                }
            }
        } else {
            if (apointmentItemInfo.state) {
                // Only a selectable, selected slot turns red with white text; a selectable
                // unselected slot keeps the grey border and grey text.
                if (apointmentItemInfo.isSelected) {
                    titleView.setBackgroundResource(R.drawable.bg_red_border);
                    titleView.setTextColor(a.getResources().getColor(R.color.md_white_1000));
                } else {
                    titleView.setBackgroundResource(R.drawable.bg_gray_border);
                    titleView.setTextColor(a.getResources().getColor(R.color.color_666666));
                }
            } else {
                titleView.setBackgroundResource(R.drawable.shape_dotted_border);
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
