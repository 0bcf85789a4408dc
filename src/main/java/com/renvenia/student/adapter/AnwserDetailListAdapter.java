/*
 * Lists answer-detail records, each showing a note, a creation time and a time value, and ends the
 * list with one footer row that shows a view supplied by the caller. The footer sits just after
 * the last record: getItemCount adds one to the data size, and getItemViewType maps that last
 * index to the footer type. onCreateViewHolder then wraps the caller's view for that row. Taps on
 * record rows go to an optional listener together with the row's position.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.model.entity.AnwserDetailListInfo;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.List;

public class AnwserDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<AnwserDetailListInfo> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Caller-owned view that is reused as the footer's item view; it is not inflated here.
     */
    private View footView;

    public AnwserDetailListAdapter(Activity context, View footView) {
        this.mContext = context;
        this.footView = footView;
    }

    public void setData(ArrayList<AnwserDetailListInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three records the count is four, so positions 0 to 2 are records and position 3 is
        // the footer.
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
                    R.layout.item_anwser_detail, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = footView;
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped here, so mData.get is only reached for positions below the
        // data size.
        if (holder instanceof ItemViewHolder) {
            AnwserDetailListInfo data = mData.get(position);
            ItemViewHolder normalHolder = ((ItemViewHolder) holder);
            normalHolder.tv_type.setText(data.note);
            normalHolder.tv_time.setText(data.ctime);
            normalHolder.tv_point.setText(data.time);
            // An operate value of "1", ignoring case, colours the time value with the primary
            // colour, and any other value uses the pink colour. A null operate throws here.
            if (data.operate.equalsIgnoreCase("1")) {
                normalHolder.tv_point.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                normalHolder.tv_point.setTextColor(mContext.getResources().getColor(R.color.app_pink_new));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_type;
        public TextView tv_time;
        public TextView tv_point;

        public ItemViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_point = (TextView) view.findViewById(R.id.tv_point);
            // The whole row is clickable, and onClick forwards the row view and its position to
            // the listener when one is set.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, this.getPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder  {

        public FooterViewHolder(View view) {
            super(view);
        }

    }

    /**
     *
     *=========item点击事件====================================================================
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
