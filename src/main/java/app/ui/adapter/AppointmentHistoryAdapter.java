/*
 * Shows past appointments in a RecyclerView, followed by one extra row that holds a footer view
 * supplied by the caller. The item count is the list size plus one, and getItemViewType marks the
 * position equal to the list size as the footer, so data rows fill positions 0 to size-1. Each
 * data row shows a date with a time range, a length in minutes, a subject name, the teacher's
 * title and a round avatar. Taps on the row's consult button go to the registered
 * AppointmentListener along with the adapter position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.AppUtils;

import com.renvenia.model.entity.ApointmentHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class AppointmentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;

    /**
     * A single View object is reused for the footer row; onCreateViewHolder wraps this same object
     * each time it needs a footer holder.
     */
    private View footerView;
    /**
     * Starts empty, so getItemCount returns 1 (only the footer) until setItems is called.
     */
    private List<ApointmentHistoryInfo> items = new ArrayList<>();
    private Activity activity;
    private AppointmentListener listener;

    public AppointmentHistoryAdapter(Activity activity, View footerView)
    {
        this.activity = activity;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: with 3 appointments, positions 0 to 2 are items and position 3 is the footer.
        if (position == items.size())
        {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        else
        {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Keeps the caller's list object itself and redraws every row; the list must not be null,
     * because getItemCount and getItemViewType call size() on it.
     */
    public void setItems(ArrayList<ApointmentHistoryInfo> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it now; RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427562, parent,false);
            AppointmentViewHolder replyViewHolder = new AppointmentViewHolder(view);
            return replyViewHolder;
        }
        else
        {
            FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
            return footerViewHolder;
        }
    }

    @Override
    public int getItemCount()
    {
        // The extra one is the footer row, which is present even when the list is empty.
        return items.size() + 1;
    }

    public void setListener(AppointmentListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The footer holder has nothing to bind, so only appointment rows are filled in; position
        // is a valid index into items here because the footer sits at items.size().
        if (holder instanceof AppointmentViewHolder)
        {
            ApointmentHistoryInfo appointment = items.get(position);
            AppointmentViewHolder appointmentViewHolder = (AppointmentViewHolder) holder;

            // Passes the start value and a month/day pattern to AppUtils.formatTimestamp, then
            // appends the time range after a space.
            appointmentViewHolder.dateText.setText(AppUtils.formatTimestamp(appointment.start, "M月d日") + " " + appointment.time_range);
            // durTime divided by 60 is shown followed by the word for minutes.
            appointmentViewHolder.durationText.setText(appointment.durTime / 60 + "分钟");
            appointmentViewHolder.subjectText.setText(AppUtils.getSubjectFullName(appointment.teacherInfo.subject));
            appointmentViewHolder.teacherNameText.setText(appointment.teacherInfo.title);

            // A null or empty icon falls back to a fixed drawable, so the avatar is set in both
            // branches and a recycled row does not keep another teacher's picture.
            if (TextUtils.isEmpty(appointment.teacherInfo.icon))
            {
                appointmentViewHolder.avatarView.setImageResource(2131493005);
            }
            else
            {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, appointment.teacherInfo.icon, appointmentViewHolder.avatarView, 0, 0);
            }
        }
    }

    /**
     * Holds one appointment row's views, looked up once when the holder is created.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        private ImageView avatarView;
        private TextView teacherNameText;
        private TextView subjectText;
        private TextView dateText;
        private TextView durationText;
        private TextView consultButton;

        public AppointmentViewHolder(View view)
        {
            super(view);
            avatarView = (ImageView)view.findViewById(2131231049);
            teacherNameText = (TextView)view.findViewById(2131231810);
            subjectText = (TextView)view.findViewById(2131231790);
            dateText = (TextView)view.findViewById(2131231818);
            durationText = (TextView)view.findViewById(2131231641);
            consultButton = (TextView)view.findViewById(2131231753);
            // Only the consult button takes clicks; the holder itself handles them so it can
            // report its own adapter position.
            consultButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Same id that consultButton was found by, so only that button's clicks reach the
                // listener; with no listener registered the click is ignored.
                case 2131231753:
                {
                    if (listener != null)
                    {
                        // The adapter position equals the index into items, since data rows start
                        // at 0.
                        listener.onItemClick(v, getPosition());
                    }
                }
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Implemented by the screen that owns the list; index is the adapter position of the row whose
     * button was tapped.
     */
    public interface AppointmentListener
    {
        void onItemClick(View view, int index);
    }
}
