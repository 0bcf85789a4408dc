/*
 * Base row holder for the appointment list: the adapter calls bind with the item, the hosting
 * activity and a click listener, and subclasses keep that listener in callback.
 */
package appointment.holder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.ui.adapter.AppointmentTypeAdapter;

abstract public class AppointmentViewHolder extends RecyclerView.ViewHolder {

    public AppointmentTypeAdapter.TypeClickListener callback;

    public AppointmentViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(TypeApointmentItemInfo apointmentItemInfo, Activity a, AppointmentTypeAdapter.TypeClickListener listener);

}
