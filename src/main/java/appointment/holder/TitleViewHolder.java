/*
 * Header row that shows the item title unchanged, spaces included. It registers no click listener
 * and its bind ignores the listener, so callback stays null.
 */
package appointment.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.ui.adapter.AppointmentTypeAdapter;

public class TitleViewHolder extends AppointmentViewHolder {

    public TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_item_title);
    }

    @Override
    public void bind(TypeApointmentItemInfo apointmentItemInfo, Activity a, AppointmentTypeAdapter.TypeClickListener listener) {
        titleView.setText(apointmentItemInfo.title);
    }


}
