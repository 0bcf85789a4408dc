/*
 * Shows a plain list of video titles in a RecyclerView, with no footer, where one position can be
 * highlighted. setSelectedPosition stores the highlighted index and binds every row again, and
 * onBindViewHolder compares each row's position with it. A row shows its status icon unless
 * audition or is_buy equals "1". A tap anywhere on a row passes its position to the
 * VideoSelectListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<VideoListInfo> videos = new ArrayList<>();
    /**
     * -1 means nothing is highlighted, and any other negative value acts the same.
     */
    public int selectedPosition = -1;
    public Activity activity;

    /**
     * Binds every row again, so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public VideoSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_select_adapter_item, parent, false);
        return new VideoSelectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // There is one view type and no footer, so the count equals the list size, and an empty
        // list shows no rows.
        return videos.size();
    }

    public class VideoSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public ImageView lockIcon;

        public VideoSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.top_similar_video_title_text);
            lockIcon = itemView.findViewById(R.id.videos_select_status_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is called before the switch, and the switch has no cases, so every tap
            // on a row reports its position.
            if (clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    public VideoSelectListener clickListener;

    public void setClickListener(VideoSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface VideoSelectListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoSelectViewHolder) {
            VideoListInfo video = videos.get(position);
            ((VideoSelectViewHolder) holder).titleText.setText(video.title);
            // Only positions 0 and above are highlighted. A selection of -1 leaves every title in
            // the normal color.
            if (selectedPosition >= 0 && selectedPosition == position) {
                ((VideoSelectViewHolder) holder).titleText.setTextColor(activity.getResources().getColor(R.color.default_red));
            } else {
                ((VideoSelectViewHolder) holder).titleText.setTextColor(activity.getResources().getColor(R.color.text_main));
            }
            // The icon is hidden when either audition or is_buy equals "1". Both fields must be
            // non-null, since equals is called on them.
            if (video.audition.equals("1") || video.is_buy.equals("1")) {
                ((VideoSelectViewHolder) holder).lockIcon.setVisibility(View.GONE);
            } else {
                ((VideoSelectViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
