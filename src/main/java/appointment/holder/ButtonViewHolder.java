/*
 * Row holding the book button: bind only stores the listener, and a tap on that button reports the
 * row position to it through onActionClick.
 */
package appointment.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renvenia.model.entity.TypeApointmentItemInfo;

import app.ui.adapter.AppointmentTypeAdapter;

public class ButtonViewHolder extends AppointmentViewHolder implements View.OnClickListener {

    public TextView button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.book);
        // The holder itself handles the button's clicks, so taps before the first bind find
        // callback null and are ignored.
        button.setOnClickListener(this);
    }

    @Override
    public void bind(TypeApointmentItemInfo apointmentItemInfo, Activity a, AppointmentTypeAdapter.TypeClickListener listener) {
        callback = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.book && callback != null) {
            callback.onActionClick(v, getPosition());
        }
    }
}
