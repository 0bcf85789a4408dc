/*
 * Shows a list of videos in which at most one row is marked as selected; that row gets a different
 * icon, text colors and description background. getItemViewType returns the item type for every
 * position, and the count is just the number of videos, so every row is a video row.
 * setSelectedIndex stores the chosen position and redraws all rows, so both the old and the new
 * selection update. A tap anywhere on a row reports its position to the VideoListener.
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

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.unit.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final int ITEM_VIEW_TYPE_ITEM = 0;

    private Activity activity;
    private View footerView;
    private List<VideoFreeListInfo.Video> videos = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private VideoListener listener;

    public VideoAdapter(Activity activity, View footerView)
    {
        this.activity = activity;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        return ITEM_VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427556, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            return videoViewHolder;
        } else
        {
            FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
            return footerViewHolder;
        }
    }

    /**
     * Redraws every row, because both the previously selected row and the new one need rebinding;
     * -1 or an index past the end clears the highlight.
     */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list; selectedIndex is not reset, so the same position stays highlighted
     * in the new list.
     */
    public void setVideos(ArrayList<VideoFreeListInfo.Video> videos)
    {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // No extra row is added, so an empty list shows nothing.
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VideoViewHolder)
        {
            VideoFreeListInfo.Video video = videos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.titleText.setText(video.title);
            videoViewHolder.descText.setText(video.desc);

            // Both branches set all four styles, so a recycled holder that was selected loses its
            // highlight when bound to another position.
            if (selectedIndex == position)
            {
                videoViewHolder.selectIcon.setImageResource(2131492902);
                videoViewHolder.titleText.setTextColor(activity.getResources().getColor(2131034141));
                videoViewHolder.descText.setTextColor(activity.getResources().getColor(2131034141));
                videoViewHolder.descText.setBackgroundResource(2131165570);
            }
            else
            {
                videoViewHolder.selectIcon.setImageResource(2131492903);
                videoViewHolder.titleText.setTextColor(activity.getResources().getColor(2131034325));
                videoViewHolder.descText.setTextColor(activity.getResources().getColor(2131034324));
                videoViewHolder.descText.setBackgroundResource(2131165595);
            }

            // A null or empty cover uses a fixed placeholder; otherwise the image loader draws the
            // cover.
            if (TextUtils.isEmpty(video.cover))
            {
                videoViewHolder.coverView.setImageResource(2131493004);
            }
            else
            {
                ImagePicker.getInstance().getImageLoader().displayImage(activity, video.cover, videoViewHolder.coverView, 0, 0);
            }
        }
    }

    public void setListener(VideoListener listener)
    {
        this.listener = listener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView selectIcon;
        private TextView titleText;
        private TextView descText;
        private RoundRectImageView coverView;

        public VideoViewHolder(View view)
        {
            super(view);
            selectIcon = (ImageView)view.findViewById(2131231106);
            titleText = (TextView)view.findViewById(2131231611);
            descText = (TextView)view.findViewById(2131231608);
            coverView = (RoundRectImageView)view.findViewById(2131231033);
            // The whole row is the click target.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Every id falls to the default case, so any tap on the row reports its position.
            switch (v.getId())
            {
                default:
                {
                    if (listener != null)
                    {
                        // The adapter position equals the index into videos, since there are no
                        // extra rows.
                        listener.onVideoClick(getPosition());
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

    public interface VideoListener
    {
        void onVideoClick(int index);
    }
}
