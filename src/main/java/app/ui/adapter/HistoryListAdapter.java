/*
 * Lists past sessions from HistoryListInfo entries, followed by one footer row that reuses a View
 * supplied by the caller. getItemViewType marks position items.size() as the footer (type 1) and
 * every earlier position as a data row (type 0). onCreateViewHolder inflates a row for type 0 and
 * wraps the footer view for type 1, and onBindViewHolder fills only data rows, reading items at
 * the same index as the position. Taps on a row's detail button or comment tag go through
 * HistoryHolder to the HistoryClickListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.AppUtils;

import com.renvenia.model.entity.HistoryListInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<HistoryListInfo> items = new ArrayList<>();
    public Activity activity;
    /**
     * Single view shown as the last row; each FooterHolder created wraps this same instance.
     */
    public View footerView;
    public HistoryClickListener clickListener;

    public HistoryListAdapter(Activity activity, View footerView){
        this.activity = activity;
        this.footerView = footerView;
    }

    public void setData(ArrayList<HistoryListInfo> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are rows and position 3 is the footer; with no items,
        // position 0 is the footer.
        int viewType = 0;
        // the last position holds the footer
        if(position == items.size()){
            viewType = 1;
        }
        return viewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_row, parent, false);
            return new HistoryHolder(v);
        }
        return new FooterHolder(footerView);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so the count is never below 1.
        return items.size()+1;
    }

    public void setClickListener(HistoryClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof HistoryHolder){
            HistoryListInfo info = items.get(position);
            HistoryHolder historyHolder = (HistoryHolder)holder;
            // ctime goes through parseTimeMillis with the full date-time pattern and is turned
            // into a string by concatenation, then reformatted with the shorter month/day
            // hour:minute pattern for display.
            String date = ""+ AppUtils.parseTimeMillis(info.ctime, "yyyy-MM-dd HH:mm:ss");
            String newDate = AppUtils.formatTimestamp(date, "M月d日 H:mm");
            historyHolder.timeText.setText("时间："+newDate);
            historyHolder.durationText.setText("共"+info.second);
            historyHolder.subjectText.setText("科目："+info.subject);
            historyHolder.teacherNameText.setText(info.teacherName);
            // The comment tag is visible only when isComment is exactly -1; any other value hides
            // it, which also leaves it untappable.
            historyHolder.commentTag.setVisibility(info.isComment == -1 ? View.VISIBLE : View.GONE);
            if(TextUtils.isEmpty(info.teacherIcon)){
                historyHolder.avatarView.setImageResource(R.mipmap.png_default_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.teacherIcon, historyHolder.avatarView, 0, 0);
            }
        }
    }

    public class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView avatarView;
        public TextView teacherNameText;
        public TextView subjectText;
        public TextView timeText;
        public TextView durationText;
        public TextView detailButton;
        public TextView commentTag;

        public HistoryHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.photo);
            teacherNameText = itemView.findViewById(R.id.teacher_name);
            subjectText = itemView.findViewById(R.id.subject);
            timeText = itemView.findViewById(R.id.time);
            durationText = itemView.findViewById(R.id.duration);
            commentTag = itemView.findViewById(R.id.comment_tag);
            detailButton = itemView.findViewById(R.id.button_detail);
            detailButton.setOnClickListener(this);
            commentTag.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // The detail button reports onEntryClick and the comment tag reports
                // onDeleteClick; in both cases getPosition() equals the index into items, because
                // data rows start at position 0.
                if(v.getId() == R.id.button_detail){
                    clickListener.onEntryClick(v, getPosition());
                } else if(v.getId() == R.id.comment_tag) {
                    clickListener.onDeleteClick(v, getPosition());
                }
            }
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public interface HistoryClickListener {
        public void onEntryClick(View v, int position);
        public void onDeleteClick(View v, int position);
    }


}
