/*
 * Feeds a RecyclerView with appointment rows followed by one footer row whose View the caller
 * supplies. getItemCount reports the list size plus one, and getItemViewType marks the position
 * equal to the list size as the footer. onCreateViewHolder therefore inflates an item layout for
 * every other position and wraps the shared footer View for the last one. onBindViewHolder fills
 * each appointment row from a MyApointmentInfo, choosing what to show from the start day, the type
 * field and nearTime. Taps on a row's enter button or action icon are passed to the registered
 * OnAppointmentClickListener with the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.AppUtils;

import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setAppointments replaces this list outright, and getItemCount calls size() on it with no
     * null check, so it must be non-null whenever the RecyclerView asks for a count.
     */
    public List<MyApointmentInfo> appointments = new ArrayList<>();
    public Activity activity;
    /**
     * The same View is used for the footer row; each FooterViewHolder created for it wraps this
     * one instance.
     */
    public View footerView;

    // 构造方法
    public AppointmentAdapter(Activity activity, View view) {
        this.activity = activity;
        this.footerView = view;
    }

    /**
     * With 3 appointments, positions 0 to 2 are TYPE_ITEM and position 3 is TYPE_FOOTER, so the
     * footer type follows the current list size.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为 footer
        if (position == appointments.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 设置提交的数据
     */
    public void setAppointments(ArrayList<MyApointmentInfo> appointmentList) {
        // The caller's list is kept by reference, not copied, and notifyDataSetChanged makes every
        // visible row rebind against it.
        this.appointments = appointmentList;
        notifyDataSetChanged();
    }
    /**
     * 创建一个 ViewHolder，相当于 ListView 中 getView 方法时创建 View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Passing the parent with attach set to false gives the row the parent's layout params
            // while leaving the RecyclerView to add it.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frag_sp_appointment_list, parent, false);
            AppointmentViewHolder holder = new AppointmentViewHolder(itemView);

            return holder;
        } else {
            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still yields a single row.
        return appointments.size() + 1;
    }

    /**
     * 修改布局文件中控件的文本，相当于 ListView 中 getView 方法内的修改 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only appointment rows are bound; the footer is shown as the caller built it.
        if (holder instanceof AppointmentViewHolder) {
            // item 布局

            if (appointments == null || appointments.size() <= 0) return;

            // For item rows the position equals the list index, because the footer always sits
            // after the last appointment.
            MyApointmentInfo appointmentInfo = appointments.get(position);

            // Formatting both times with a month-and-day pattern drops the time of day, so the two
            // parsed values can only differ by calendar day.
            String startDay = AppUtils.formatTimestamp(appointmentInfo.start, "M月d日");
            // The current time is turned into a millisecond string because formatTimestamp takes
            // its timestamp as a String, as it does for appointmentInfo.start.
            String today = AppUtils.formatTimestamp(System.currentTimeMillis()+"", "M月d日");

            long startMillis = AppUtils.parseTimeMillis(startDay, "M月d日");
            long nowMillis = AppUtils.parseTimeMillis(today, "M月d日");

            // The action icon shows only when the appointment's day is later than today. An
            // appointment later today and one on an earlier day both hide it.
            if (startMillis > nowMillis) {
                ((AppointmentViewHolder) holder).actionIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppointmentViewHolder) holder).actionIcon.setVisibility(View.GONE);
            }


            // Only the exact type "spe" shows the special container with a tag line. Any other
            // type, including null or empty, shows the plain subject line. The isEmpty check keeps
            // equals from being called on a null type.
            if (!TextUtils.isEmpty(appointmentInfo.type) && appointmentInfo.type.equals("spe")) {
                ((AppointmentViewHolder)holder).specialContainer.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder)holder).subjectText.setVisibility(View.GONE);

                // The short subject name is the single tag, and the special title is passed with
                // two leading spaces.
                String subjectName = AppUtils.getSubjectShortName(appointmentInfo.special.subject);

                List<String> tags = new ArrayList<>();
                tags.add(subjectName);

                ((AppointmentViewHolder)holder).specialTags.setContentAndTag("  " + appointmentInfo.special.title, tags);

            } else {
                ((AppointmentViewHolder)holder).specialContainer.setVisibility(View.GONE);
                ((AppointmentViewHolder)holder).subjectText.setVisibility(View.VISIBLE);
                // This branch uses the full subject name, while the special branch above uses the
                // short name.
                String subjectName = AppUtils.getSubjectFullName(appointmentInfo.teacherInfo.subject);
                ((AppointmentViewHolder)holder).subjectText.setText("科目：" + subjectName);
            }

            ((AppointmentViewHolder) holder).timeText.setText(AppUtils.formatTimestamp(appointmentInfo.start, "M月d日")
                    + "  " + appointmentInfo.time_range);
            ((AppointmentViewHolder) holder).teacherTitle.setText(appointmentInfo.teacherInfo.title);

            // Every branch below sets the visibility of both statusText and enterButton, so a
            // recycled row never keeps the state of the appointment it showed before. Example:
            // endTime 1000 with current time 1001 gives the ended label and no button.
            if (appointmentInfo.nearTime < 60) {
                // Long.parseLong throws NumberFormatException if endTime is not a plain integer
                // string, and binding stops there.
                long endTime = Long.parseLong(appointmentInfo.endTime);
                // endTime is compared in seconds, so the current millisecond clock is divided by
                // 1000.
                long currentTime = System.currentTimeMillis() / 1000;

                ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);

                // When the current time is not past endTime, the button shows the enter text.
                // statusText stays hidden from the step above.
                if (currentTime > endTime) {
                    ((AppointmentViewHolder) holder).statusText.setText("已结束");
                    ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                } else {
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).enterButton.setText("进入教室");
                }
            } else {
                ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder) holder).statusText.setText("距离上课还有" + AppUtils.formatTimeLeft(appointmentInfo.nearTime));

                // From 60 up to and including 300 (60 * 5) the early-entry button replaces the
                // countdown. Example: nearTime 200 shows the button, and nearTime 400 shows only
                // the countdown text.
                if (appointmentInfo.nearTime <= (60 * 5)) {
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).enterButton.setText("提前进入教室");
                    ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);
                } else {
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                }

            }

            long startTime = Long.parseLong(appointmentInfo.start);
            long endTime = Long.parseLong(appointmentInfo.endTime);

            // A null or empty icon falls back to the bundled user drawable. Otherwise the URL goes
            // to ImagePicker's loader as a circular image.
            if (TextUtils.isEmpty(appointmentInfo.teacherInfo.icon)) {
                ((AppointmentViewHolder) holder).teacherAvatar.setImageResource(R.drawable.user);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, appointmentInfo.teacherInfo.icon, ((AppointmentViewHolder) holder).teacherAvatar, 0, 0);
            }
        }
    }

    /**
     * Carries the caller's footer View and has no fields or binding of its own.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These are the two view types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only writes
     * into them.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView timeText;
        public ImageView teacherAvatar;
        public TextView teacherTitle;
        public TextView statusText;
        public TextView enterButton;
        public ImageView actionIcon;

        public TagTextView specialTags;

        public TextView subjectText;
        public LinearLayout specialContainer;


        public AppointmentViewHolder(View itemView) {
            super(itemView);
            teacherTitle = (TextView) itemView.findViewById(R.id.teacher_title);
            enterButton = (TextView) itemView.findViewById(R.id.enter_class_btn);
            timeText = (TextView)itemView.findViewById(R.id.appointment_time_text);
            actionIcon = (ImageView)itemView.findViewById(R.id.btn_action);
            statusText = (TextView) itemView.findViewById(R.id.lesson_status);
            subjectText = (TextView) itemView.findViewById(R.id.appointment_subject_text);

            specialTags = (TagTextView) itemView.findViewById(R.id.course_title);
            teacherAvatar = (ImageView)itemView.findViewById(R.id.comments_avatar);

            specialContainer = (LinearLayout)itemView.findViewById(R.id.special_title_container);

            // Only these two views get the holder as their click listener, and onClick tells them
            // apart by id.
            enterButton.setOnClickListener(this);
            actionIcon.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Any other id falls through without calling the listener.
            switch (v.getId()) {
                case R.id.enter_class_btn:
                    if (getOnItemClickListener() != null) {
                        // Each callback checks the listener for null first, so taps are ignored
                        // until setOnItemClickListener has been called.
                        getOnItemClickListener().onItemClick(v, getPosition());
                    }
                    break;
                case R.id.btn_action:
                    if (getOnItemClickListener() != null) {
                        // The action icon goes to its own callback, so a listener can handle it
                        // apart from the enter button.
                        getOnItemClickListener().onActionClick(v, getPosition());
                    }
                    break;
            }

        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnAppointmentClickListener listener) {
        // Only one listener is held, and each call replaces the previous one. Passing null stops
        // callbacks, because onClick checks for null.
        this.clickListener = listener;
    }

    public OnAppointmentClickListener clickListener;

    public OnAppointmentClickListener getOnItemClickListener() {
        return clickListener;
    }

    /**
     * 自定义的Item的点击事件,用来设置点击后的监听
     */
    public interface OnAppointmentClickListener {
        /**
         * Receives the tapped enter button and the holder's position.
         */
        void onItemClick(View v, int position);

        /**
         * Receives the tapped action icon and the holder's position.
         */
        void onActionClick(View v, int position);
    }


}
