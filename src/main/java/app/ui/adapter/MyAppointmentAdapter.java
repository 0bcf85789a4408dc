/*
 * Shows a list of appointment items with a caller-supplied footer view after the last one. Each
 * row shows the teacher, subject, date and time range, plus a badge when the lesson falls on a
 * later day than today. A status text and action buttons are chosen from the item's status string
 * and timing fields. Before the status switch, the bind hides the replay and delete buttons and
 * resets the status colour, so each branch turns on only what it needs. Taps on the enter, replay,
 * badge and delete views reach the AppointmentActionListener given to setListener, together with
 * the row position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.R;
import com.renvenia.model.entity.MyApointmentInfo;

import app.util.AppUtils;
import com.renvenia.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class MyAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * setItems replaces this list without copying it, and positions below its size index it
     * directly.
     */
    public List<MyApointmentInfo> items = new ArrayList<>();

    /**
     * The single caller-built view that the footer holder wraps instead of inflating a layout.
     */
    public View footerView;

    public MyAppointmentAdapter(Activity activity, View footerView)
    {
        this.activity = activity;
        this.footerView = footerView;
    }

    /**
     * Looks up the appointment_item views once. The four tappable views share this holder's
     * onClick as their handler.
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView titleText;
        public TextView subjectText;
        public TextView timeText;
        public TextView enterClassButton;
        public TextView deleteOrderButton;
        public TextView statusText;
        public TextView replayButton;
        public ImageView newBadge;
        public ImageView avatarImage;

        public AppointmentViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.tv_title);
            this.subjectText = itemView.findViewById(R.id.tv_subject);
            this.enterClassButton = itemView.findViewById(R.id.tv_enter_class_status);
            this.timeText = itemView.findViewById(R.id.tv_course_time);
            this.statusText = itemView.findViewById(R.id.tv_status);
            this.newBadge= itemView.findViewById(R.id.iv_not_work);
            this.avatarImage= itemView.findViewById(R.id.iv_teacher_icon);
            this.deleteOrderButton= itemView.findViewById(R.id.tv_delete_course);
            this.replayButton= itemView.findViewById(R.id.tv_video_replay);
            enterClassButton.setOnClickListener(this);
            this.replayButton.setOnClickListener(this);
            this.newBadge.setOnClickListener(this);
            this.deleteOrderButton.setOnClickListener(this);
        }

        /**
         * Each view id maps to one listener callback, given the holder's current position.
         * newBadge is tappable too. Taps are ignored while no listener is set.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_enter_class_status:
                    if (listener != null)
                        listener.onEnterClassClick(view, this.getPosition());
                    break;
                case R.id.tv_video_replay:
                    if (listener != null)
                        listener.onReplayClick(view, this.getPosition());
                    break;
                case R.id.iv_not_work:
                    if (listener != null)
                        listener.onBadgeClick(view, this.getPosition());
                    break;
                case R.id.tv_delete_course:
                    if(listener!=null)
                        listener.onDeleteClick(view,this.getPosition());
                    break;
            }

        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Stores the given list itself and redraws every row.
     */
    public void setItems(ArrayList<MyApointmentInfo> list)
    {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * Type 1 marks the footer at position items.size(), and every other position is type 0. With 2
     * items, positions 0 and 1 are items and position 2 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == items.size())
            return 1;
        else return 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 inflates an appointment row. Any other type wraps the shared footer view.
        if(viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item, parent, false);
            return new AppointmentViewHolder(view);
        }
        else {
            return new FooterViewHolder(footerView);
        }
    }

    /**
     * Always one more than the list size, so the footer still shows when there are no items.
     */
    @Override
    public int getItemCount() {
        return this.items.size()+1;
    }


    public AppointmentActionListener listener;

    /**
     * Callbacks for the four tappable row views. Each gets the tapped view and the row position.
     */
    public interface AppointmentActionListener
    {
        void onEnterClassClick(View view, int position);
        void onReplayClick(View view, int position);
        void onBadgeClick(View view, int position);
        void onDeleteClick(View view,int position);
    }

    /**
     * Replaces any earlier listener. Holders read the field at tap time, so the change applies to
     * rows already on screen.
     */
    public void setListener(AppointmentActionListener l)
    {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AppointmentViewHolder)
        {
            // Guards items.get. With an empty list the only row is the footer anyway, so no
            // position reaches an item holder.
            if(items!=null && items.size()>0)
            {
                // The adapter position indexes items directly. The item's teacherInfo, status,
                // start, endTime and time_range are all read below, so each must be set.
                MyApointmentInfo info = items.get(position);

                // date1 is the lesson's day, shown in front of time_range in timeText.
                String date1=AppUtils.formatTimestamp(info.start, "M月d日");;
                String date2=AppUtils.formatTimestamp(System.currentTimeMillis()+"", "M月d日");;

                // Both dates go through the same "yyyyMMdd" pattern, so the time of day is dropped and
                // only year, month and day take part in the comparison.
                long time1=AppUtils.parseTimeMillis(AppUtils.formatTimestamp(info.start, "yyyyMMdd"),"yyyyMMdd");
                long time2=AppUtils.parseTimeMillis(AppUtils.formatTimestamp(System.currentTimeMillis()+"", "yyyyMMdd"),"yyyyMMdd");

                // The badge shows only for a strictly later day. A lesson tomorrow gives time1 >
                // time2, while one later today gives equal values and hides the badge. Status "-1"
                // hides it again below.
                if(time1>time2){
                    ((AppointmentViewHolder)holder).newBadge.setVisibility(View.VISIBLE);
                }else{
                    ((AppointmentViewHolder)holder).newBadge.setVisibility(View.GONE);
                }

                ((AppointmentViewHolder)holder).timeText.setText(date1 + " " +info.time_range);
                ((AppointmentViewHolder)holder).titleText.setText(info.teacherInfo.title);

                ((AppointmentViewHolder)holder).replayButton.setVisibility(View.GONE);
                ((AppointmentViewHolder)holder).deleteOrderButton.setVisibility(View.GONE);
                ((AppointmentViewHolder)holder).statusText.setTextColor(Color.parseColor("#EC77AE"));
                //按约课状态切换按钮和状态文字
                switch (info.status){
                    // Status "-2" hides all three buttons and shows only the status text, in the
                    // alternate colour instead of the pink default.
                    case "-2":
                        ((AppointmentViewHolder)holder).deleteOrderButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).replayButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).statusText.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder)holder).statusText.setText("已删除");
                        ((AppointmentViewHolder)holder).statusText.setTextColor(activity.getResources().getColor(R.color.txt_37a1fe));
                        break;
                    // If uuid or roomtoken is empty, the row shows only the status text. Otherwise
                    // the replay button appears and the delete button is reused with a different
                    // text, shown only when isComment is -1.
                    case "5":
                        if(TextUtils.isEmpty(info.uuid) || TextUtils.isEmpty(info.roomtoken)){
                            ((AppointmentViewHolder)holder).deleteOrderButton.setVisibility(View.GONE);
                            ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                            ((AppointmentViewHolder)holder).replayButton.setVisibility(View.GONE);
                            ((AppointmentViewHolder)holder).statusText.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder)holder).statusText.setText("未上课");
                            ((AppointmentViewHolder)holder).statusText.setTextColor(activity.getResources().getColor(R.color.txt_37a1fe));
                        }else{
                            ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                            ((AppointmentViewHolder)holder).statusText.setVisibility(View.GONE);
                            ((AppointmentViewHolder)holder).replayButton.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder)holder).replayButton.setText("约课回放");
                            ((AppointmentViewHolder)holder).replayButton.setBackgroundResource(R.drawable.btn_bg);
                            ((AppointmentViewHolder)holder).replayButton.setTextColor(activity.getResources().getColor(R.color.txt_b4b4ff));
                            ((AppointmentViewHolder)holder).deleteOrderButton.setVisibility(info.isComment == -1 ? View.VISIBLE : View.GONE);
                            ((AppointmentViewHolder)holder).deleteOrderButton.setText("评价有礼");
                        }
                        break;
                    // Hides the badge whatever the date, and shows the delete button with its own
                    // text next to the status text.
                    case "-1":
                        ((AppointmentViewHolder)holder).newBadge.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).deleteOrderButton.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).replayButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).statusText.setVisibility(View.VISIBLE);
                        ((AppointmentViewHolder)holder).deleteOrderButton.setText("删除订单");
                        ((AppointmentViewHolder)holder).statusText.setText("课程已取消");
                        ((AppointmentViewHolder)holder).statusText.setTextColor(activity.getResources().getColor(R.color.txt_37a1fe));
                        break;
                    // Statuses "1" and "3" share one path. nearTime under 60 switches to a check
                    // against endTime, and larger values show a countdown.
                    case "1":
                    case "3":
                        // For example, nearTime 30 with nowTime past endTime shows the ended text
                        // and no button, while before endTime it shows the enter button. nearTime
                        // 200 is at least 60 and at most 300, so the early-enter button replaces
                        // the countdown. nearTime 900 keeps the countdown and hides the button.
                        if(info.nearTime < 60){
                            // nowTime is whole seconds since the epoch. endTime is parsed with
                            // Long.parseLong, which throws NumberFormatException when it is not a
                            // decimal integer.
                            long nowTime = System.currentTimeMillis()/1000;
                            //课程结束时间
                            long courseStartToClass = Long.parseLong(info.endTime);
                            //去掉约课的已结束
                            ((AppointmentViewHolder)holder).statusText.setVisibility(View.GONE);
                            // A strictly later nowTime counts as ended. At exactly endTime the
                            // enter button is still shown.
                            if(nowTime>courseStartToClass){//当前时间>结束时间说明课程结束
                                ((AppointmentViewHolder)holder).statusText.setVisibility(View.VISIBLE);
                                ((AppointmentViewHolder)holder).statusText.setText("已结束");
                                ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                            }else{
                                ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.VISIBLE);
                                ((AppointmentViewHolder)holder).enterClassButton.setText("进入教室");
                            }
                        }else {
                            ((AppointmentViewHolder) holder).statusText.setVisibility(View.VISIBLE);
                            ((AppointmentViewHolder) holder).statusText.setText("距离上课还有" + AppUtils.formatTimeLeft(info.nearTime));
                            // At most 60*5, the countdown text set just above is hidden again and
                            // the early-enter button shows instead. Above that, only the countdown
                            // remains.
                            if (info.nearTime <= 60 * 5) {
                                ((AppointmentViewHolder) holder).enterClassButton.setVisibility(View.VISIBLE);
                                ((AppointmentViewHolder) holder).enterClassButton.setText("提前进入教室");
                                ((AppointmentViewHolder) holder).statusText.setVisibility(View.GONE);
                            } else {
                                ((AppointmentViewHolder) holder).enterClassButton.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Other statuses hide enterClassButton and statusText, so nothing is kept
                    // from the holder's previous bind.
                    default:
                        ((AppointmentViewHolder)holder).enterClassButton.setVisibility(View.GONE);
                        ((AppointmentViewHolder)holder).statusText.setVisibility(View.GONE);
                        break;
                }

                // Both values are parsed for every status, so a non-numeric start or endTime
                // throws here even on rows whose branch above never parsed endTime.
                long timeStapSt=Long.parseLong(info.start);
                long timeStapEnd=Long.parseLong(info.endTime);

                ((AppointmentViewHolder)holder).subjectText.setText("科目：" + AppUtils.getSubjectFullName(info.teacherInfo.subject));

                //加载头像
                if(TextUtils.isEmpty(info.teacherInfo.icon))
                    ((AppointmentViewHolder)holder).avatarImage.setImageResource(R.drawable.icon_teacher_default);
                else
                    ImagePicker.getInstance().getImageLoader().displayCircleImage(activity,info.teacherInfo.icon,((AppointmentViewHolder)holder).avatarImage, 0,0);
            }
        }
    }
}
