/*
 * Shows videos in a RecyclerView, each row holding an inline player, with one footer row after the
 * last video. The list size sets the item count and the footer's position, and the constructor's
 * footer view is returned for that position. Binding sets the player to a 16:9 ratio, fills the
 * title and comment count, shows or hides the audition overlay, gives the player its video source
 * and loads the cover into its thumbnail. Taps on three views in a row go to the
 * VideoActionListener with the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.bumptech.glide.Glide;
import com.renvenia.model.entity.VideoListInfo;
import com.renvenia.unit.videoplayer.JzvdStdCustomFullscreen;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by setVideos and read for its size when counting rows, so it must not be null.
     */
    public List<VideoListInfo> videos = new ArrayList<>();
    public View footerView;

    public VideoListAdapter(Activity activity, View footer) {
        footerView = footer;
    }

    /**
     * Keeps the given list itself and asks for every row to be bound again.
     */
    public void setVideos(ArrayList<VideoListInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last video is the footer
        if (position == videos.size()) {
            // Type 1 is the footer; with no videos, position 0 is the footer.
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_video_list_adapter_item, parent, false);
            return new VideoViewHolder(view);
        } else {
            return new VideoFooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // One more than the videos, for the footer.
        return videos.size()+1;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public JzvdStdCustomFullscreen player;
        public TextView titleText;
        public RelativeLayout auditionLayout;
        public TextView detailText;
        public TextView commentText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.top_video_item_videoplayer);
            // detailLayout and moreIcon are kept only as locals, because they are needed just to
            // attach the click listener.
            LinearLayout detailLayout = itemView.findViewById(R.id.detail_layout);
            ImageView moreIcon = itemView.findViewById(R.id.more_icon);
            titleText = itemView.findViewById(R.id.top_video_title_text);
            auditionLayout = itemView.findViewById(R.id.video_audition_layout);
            detailText = itemView.findViewById(R.id.video_detail_text);
            commentText = itemView.findViewById(R.id.top_video_comment_num_text);

            detailLayout.setOnClickListener(this);
            moreIcon.setOnClickListener(this);
            detailText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // detail_layout reports through onDetailClick, video_detail_text through
            // onCommentClick, and more_icon through onMoreClick.
            switch (v.getId()) {
                case R.id.detail_layout:
                    if (clickListener != null) {
                        clickListener.onDetailClick(v, getPosition());
                    }
                    break;
                case R.id.video_detail_text:
                    if (clickListener != null) {
                        clickListener.onCommentClick(v, getPosition());
                    }
                    break;
                case R.id.more_icon:
                    if (clickListener != null) {
                        clickListener.onMoreClick(v, getPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class VideoFooterViewHolder extends RecyclerView.ViewHolder {
        public VideoFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    public VideoActionListener clickListener;

    public void setClickListener(VideoActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface VideoActionListener {
        void onDetailClick(View view, int position);
        void onCommentClick(View view, int position);
        void onMoreClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            // position is below the size here, since the footer holder fails the instanceof check.
            VideoListInfo video = videos.get(position);
            // 16:9 player ratio
            ((VideoViewHolder) holder).player.widthRatio = 16;
            ((VideoViewHolder) holder).player.heightRatio = 9;
            ((VideoViewHolder) holder).titleText.setText(video.title);
            // The overlay is hidden when either audition or is_buy equals "1" and shown otherwise.
            // Both fields must be non-null, since equals is called on them.
            if (video.audition.equals("1") || video.is_buy.equals("1")) {
                ((VideoViewHolder) holder).auditionLayout.setVisibility(View.GONE);
            } else {
                ((VideoViewHolder) holder).auditionLayout.setVisibility(View.VISIBLE);
            }
            // A missing or "0" comment count shows empty text instead of a number. Clearing it
            // matters because holders are reused.
            if (!TextUtils.isEmpty(video.count.comment) && !video.count.comment.equals("0")) {
                ((VideoViewHolder) holder).commentText.setText(video.count.comment);
            } else {
                ((VideoViewHolder) holder).commentText.setText("");
            }
            ((VideoViewHolder) holder).player.setVid(video.vid);
            ((VideoViewHolder) holder).player.setUp(video.videos_url, video.title, 0);
            // The cover goes into the player's own thumbnail view after setUp above has given the
            // player its source.
            Glide.with(((VideoViewHolder) holder).player.getContext())
                    .load(video.videos_cover)
                    .into(((VideoViewHolder) holder).player.thumbImageView);
        }
    }
}
