/*
 * Shows a list of appointments in a RecyclerView, with one footer row after the last appointment.
 * getItemCount adds one to the list size, and getItemViewType marks the position equal to the size
 * as type 1. onCreateViewHolder answers type 1 with the footer view given to the constructor and
 * inflates an appointment row for type 0. onBindViewHolder fills each row from its
 * MyApointmentInfo and picks the visible buttons and status text from the appointment's status
 * string, calendar day, nearTime and endTime. Button taps go to the registered
 * AppointmentActionListener with the holder's position, which indexes the same list.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import com.renvenia.imagepicker.ImagePicker;
import app.util.AppUtils;

import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.unit.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class AppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced as a whole by setAppointments, and getItemCount and getItemViewType read its size,
     * so it must not be null.
     */
    public List<MyApointmentInfo> appointments = new ArrayList<>();
    public Activity activity;
    /**
     * Returned as it is for the footer holder; it is not inflated here.
     */
    public View footerView;

    public AppointmentListAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    /**
     * Keeps the caller's list itself, not a copy, then asks for every row to be bound again.
     */
    public void setAppointments(ArrayList<MyApointmentInfo> appointments) {
        this.appointments = appointments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last appointment is the footer
        if (position == appointments.size()) {
            // Type 1 selects the footer holder in onCreateViewHolder; with an empty list, position
            // 0 is the footer and the only row.
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 gets the footer holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_list_adapter_item, parent, false);
            return new AppointmentViewHolder(view);
        } else {
            return new AppointmentFooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the footer shows even when there are no appointments.
        return appointments.size() + 1;
    }

    /**
     * Looks up the row's views once, when the row is created, and acts as the click listener for
     * four of them.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView teacherAvatar;
        public TextView teacherText;
        public TextView commentButton;
        public TextView replayButton;
        public TextView enterButton;
        public TextView timeText;
        public TextView statusText;
        public TextView subjectText;
        public TagTextView tagText;
        public LinearLayout containerLayout;
        public ImageView countdownIcon;

        public AppointmentViewHolder(@NonNull View itemView) {
            super(itemView);
            teacherText = itemView.findViewById(R.id.teachers_info_text);
            enterButton = itemView.findViewById(R.id.course_enter_button);
            timeText = itemView.findViewById(R.id.time_text);
            statusText = itemView.findViewById(R.id.appointment_status_text);
            countdownIcon = itemView.findViewById(R.id.btn_clock);
            subjectText = itemView.findViewById(R.id.subject_text);
            tagText = itemView.findViewById(R.id.course_title_text);
            teacherAvatar = itemView.findViewById(R.id.course_cover_image);
            containerLayout = itemView.findViewById(R.id.recyclerview_viewMtl_ll);
            commentButton = itemView.findViewById(R.id.btn_evaluate);
            replayButton = itemView.findViewById(R.id.btn_playback);

            // Only these four views report taps; the avatar, the texts and the row background do
            // not.
            enterButton.setOnClickListener(this);
            replayButton.setOnClickListener(this);
            countdownIcon.setOnClickListener(this);
            commentButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by id. The enter button reports through onTitleClick and the
            // countdown icon through onAvatarClick. The comment button reports through
            // onCommentClick whatever label onBindViewHolder gave it, so the listener has to look
            // at the appointment's status to tell which action was meant.
            switch (v.getId()) {
                case R.id.course_enter_button:
                    if (clickListener != null) {
                        clickListener.onTitleClick(v, getPosition());
                    }
                    break;
                case R.id.btn_playback:
                    if (clickListener != null) {
                        clickListener.onReplayClick(v, getPosition());
                    }
                    break;
                case R.id.btn_clock:
                    if (clickListener != null) {
                        clickListener.onAvatarClick(v, getPosition());
                    }
                    break;
                case R.id.btn_evaluate:
                    if (clickListener != null) {
                        clickListener.onCommentClick(v, getPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class AppointmentFooterViewHolder extends RecyclerView.ViewHolder {
        public AppointmentFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setClickListener is called; while it is null, taps on row buttons do nothing.
     */
    public AppointmentActionListener clickListener;

    public void setClickListener(AppointmentActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each callback gets the tapped view and the holder's position, an index into appointments.
     */
    public interface AppointmentActionListener {
        void onTitleClick(View view, int position);
        void onAvatarClick(View view, int position);
        void onReplayClick(View view, int position);
        void onCommentClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppointmentViewHolder) {
            // Leaves the holder untouched when there is no data, so that the get below cannot run
            // on an empty list.
            if (appointments == null || appointments.size() <= 0) {
                return;
            }

            long millis1 = System.currentTimeMillis();

            // position is below the list size here, because the position equal to the size is the
            // footer type.
            MyApointmentInfo appointment = appointments.get(position);

            // Both times are cut down to year, month and day and parsed back. The comparison below
            // therefore ignores the time of day.
            String appointmentDateText = AppUtils.formatTimestamp(appointment.start, "M月d日");
            // The current time is turned into text with +"" because formatTimestamp takes its
            // timestamp as a string, the same form as appointment.start.
            String todayText = AppUtils.formatTimestamp(millis1+"", "yyyy年M月d日");

            long appointmentDate = AppUtils.parseTimeMillis(AppUtils.formatTimestamp(appointment.start, "yyyy年M月d日"), "yyyy年M月d日");
            long todayDate = AppUtils.parseTimeMillis(todayText, "yyyy年M月d日");

            // The countdown icon shows only for appointments on a later calendar day. An
            // appointment tomorrow at 09:00 shows it even at 23:00 today, and one later today does
            // not. Status "-1" hides it again below.
            if (appointmentDate > todayDate) {
                ((AppointmentViewHolder) holder).countdownIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppointmentViewHolder) holder).countdownIcon.setVisibility(View.GONE);
            }

            // Only type "spe" shows the tagged title, with the subject's short name as the single
            // tag and two spaces before the title. Other rows show the plain subject line. Both
            // views are set in each branch because holders are reused.
            if (!TextUtils.isEmpty(appointment.type) && appointment.type.equals("spe")) {
                ((AppointmentViewHolder) holder).containerLayout.setVisibility(View.VISIBLE);
                ((AppointmentViewHolder) holder).subjectText.setVisibility(View.GONE);
                String subjectText = AppUtils.getSubjectShortName(appointment.special.subject);
                List<String> tags = new ArrayList<>();
                tags.add(subjectText);
                ((AppointmentViewHolder) holder).tagText.setContentAndTag("  "+appointment.special.title, tags);
            } else {
                ((AppointmentViewHolder) holder).containerLayout.setVisibility(View.GONE);
                ((AppointmentViewHolder) holder).subjectText.setVisibility(View.VISIBLE);
            }
            ((AppointmentViewHolder) holder).timeText.setText(appointmentDateText+" "+appointment.time_range);
            ((AppointmentViewHolder) holder).teacherText.setText(appointment.teacherInfo.title);

            ((AppointmentViewHolder) holder).replayButton.setVisibility(View.GONE);
            ((AppointmentViewHolder) holder).commentButton.setVisibility(View.GONE);
            //默认的状态显示颜色
            ((AppointmentViewHolder) holder).statusText.setTextColor(Color.parseColor("#EC77AE"));
            // The reset of the replay button, the comment button and the status color above gives
            // a reused holder a known starting point, and each case then turns on what its status
            // needs. Statuses other than "-1", "5", "1", "3" and "-2" get only those resets.
            switch (appointment.status) {
                // The comment button gets a different label here, and its taps still arrive at
                // onCommentClick.
                case "-1":
                    ((AppointmentViewHolder) holder).countdownIcon.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).commentButton.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).replayButton.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).commentButton.setText("删除订单");
                    ((AppointmentViewHolder) holder).statusText.setText("课程已取消");
                    ((AppointmentViewHolder) holder).statusText.setTextColor(activity.getResources().getColor(R.color.textGray));
                    break;
                case "5":
                    // A status "5" row offers the replay button only when both uuid and roomtoken
                    // are non-empty; otherwise it shows a gray status text and no buttons. With
                    // both present, the comment button shows only when isComment is -1.
                    if (TextUtils.isEmpty(appointment.uuid) || TextUtils.isEmpty(appointment.roomtoken)) {
                        ((AppointmentViewHolder) holder).commentButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder) holder).replayButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder) holder).statusText.setText("未上课");
                        ((AppointmentViewHolder) holder).statusText.setTextColor(activity.getResources().getColor(R.color.textGray));
                    } else {
                        ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);
                        ((AppointmentViewHolder) holder).replayButton.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder) holder).replayButton.setText("约课回放");
                        ((AppointmentViewHolder) holder).replayButton.setBackgroundResource(R.drawable.ta_shape);
                        ((AppointmentViewHolder) holder).replayButton.setTextColor(activity.getResources().getColor(R.color.white));
                        ((AppointmentViewHolder) holder).commentButton.setVisibility(appointment.isComment == -1 ? View.VISIBLE : View.GONE);
                        ((AppointmentViewHolder) holder).commentButton.setText("评价有礼");
                    }
                    break;
                case "1":
                case "3":
                    // A nearTime below 60, including zero or a negative value, leads to the
                    // enter-or-ended check. endTime and the current time are compared in seconds,
                    // since currentTimeMillis is divided by 1000. endTime must hold a decimal
                    // number, or Long.parseLong throws.
                    if (appointment.nearTime < 60) { // 进入教室
                        long tt = Long.parseLong(appointment.endTime);
                        long t = System.currentTimeMillis() / 1000;
                        ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);
                        // Once the current second passes endTime, the row shows its ended text and
                        // no enter button; the status color stays the default pink set before the
                        // switch.
                        if (t > tt) {
                            ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder) holder).statusText.setText("已结束");
                            ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                        } else {
                            ((AppointmentViewHolder) holder).enterButton.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder) holder).enterButton.setText("进入教室");
                        }
                    } else {
                        ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder) holder).statusText.setText("距离上课还有"+ AppUtils.formatTimeLeft(appointment.nearTime));
                        // From 60 up to and including 5*60, the early-enter button replaces the
                        // countdown text. A nearTime of 200 shows the button and hides the text,
                        // while 600 keeps the countdown text and shows no button.
                        if (appointment.nearTime <= 5*60) {
                            ((AppointmentViewHolder) holder).enterButton.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder) holder).enterButton.setText("提前进入教室");
                            ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);
                        } else {
                            ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Status "-2" shows only a gray status text, with every button hidden.
                case "-2":
                    ((AppointmentViewHolder) holder).commentButton.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).enterButton.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).replayButton.setVisibility(View.GONE);
                    ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                    ((AppointmentViewHolder) holder).statusText.setText("已删除");
                    ((AppointmentViewHolder) holder).statusText.setTextColor(activity.getResources().getColor(R.color.textGray));
                    break;
                default:
                    break;
            }

            // start and endTime are parsed here for every status, so a non-numeric value throws
            // even when the switch skipped its own parse. The subject line set after this reads
            // appointment.special on every row, so special must be set even when type is not
            // "spe".
            long nearTime = Long.parseLong(appointment.start);
            long endTime = Long.parseLong(appointment.endTime);
            ((AppointmentViewHolder) holder).subjectText.setText("科目："+AppUtils.getSubjectFullName(appointment.special.subject));
            // An empty icon falls back to the default image, which also replaces the avatar a
            // reused holder showed before; otherwise the image loader draws the icon as a circle.
            if (TextUtils.isEmpty(appointment.teacherInfo.icon)) {
                ((AppointmentViewHolder) holder).teacherAvatar.setImageResource(R.mipmap.icon_thumb_default);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, appointment.teacherInfo.icon,
                        ((AppointmentViewHolder) holder).teacherAvatar, 0, 0);
            }
        }
    }
}
