/*
 * Lists history question entries as rows that each hold a video player, followed by one footer row
 * that shows a view supplied by the caller. The data list decides only how many video rows appear.
 * Binding gives every player the same fixed source, title and thumbnail, not fields of the entry.
 * The footer sits at the index equal to the data size, and taps on video rows go to an optional
 * listener together with the position.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JzvdStd;

import com.renvenia.model.entity.HistoryListInfo;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryQuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<HistoryListInfo> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Caller-owned view used as the footer's item view.
     */
    private View footView;

    public HistoryQuestionListAdapter(Activity context, View footView) {
        this.mContext = context;
        this.footView = footView;
    }

    public void setData(ArrayList<HistoryListInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two entries the count is three, so position 2 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_history_question, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = footView;
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            HistoryListInfo data = mData.get(position);
            ItemViewHolder normalHolder = ((ItemViewHolder) holder);
            // setUp receives the source URL, a title and a third argument of 0. The thumbnail is
            // set again on every bind, so recycled rows all look the same.
            normalHolder.videoplayer.setUp(
                    "http://www.zhihuxiazai.com/storage/downloader/videos/931893983437684736/sd.mp4?attname=931893983437684736.sd.mp4",
                    "测试视频", 0);
            normalHolder.videoplayer.thumbImageView.setImageResource(R.mipmap.bg_common_top);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the footer, which is shown even when the list is empty.
        return mData.size() + 1;
    }

    /**
     * 普通item
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public JzvdStd videoplayer;

        public ItemViewHolder(View view) {
            super(view);
            videoplayer = (JzvdStd) view.findViewById(R.id.videoplayer);
            // Tapping anywhere on the row forwards the row view and the holder's position to the
            // listener when one is set.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, this.getPosition());
            }
        }
    }

    /**
     * footer
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }


    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
