/*
 * Feeds a RecyclerView a list of MessageInfo rows followed by one footer view that the caller
 * supplies. getItemCount reports one more than the list size, and getItemViewType marks that last
 * position as the footer, so onCreateViewHolder either inflates a message row or wraps the shared
 * footer view. Taps on a row are passed with the holder's position to the listener set through
 * setOnItemClickListener.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.model.entity.MessageInfo;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer type is returned only for the position equal to the data size. Every other
     * position is a message row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts as an empty list so that the count and type methods work before setData is called.
     */
    private List<MessageInfo> mData = new ArrayList<>();
    private Activity mContext;
    private View footView;

    public MessageListAdapter(Activity context, View footView) {
        mContext = context;
        this.footView = footView;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then redraws every row.
     */
    public void setData(ArrayList<MessageInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 messages, positions 0 to 2 are rows and position 3 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_info, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            return itemViewHolder;
        } else {
            // Every footer holder wraps the same footView instance passed to the constructor.
            return new FooterViewHolder(footView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped here, so mData.get is never called with an index equal to the
        // list size.
        if (holder instanceof ItemViewHolder) {
            MessageInfo messageInfo = mData.get(position);
            ((ItemViewHolder) holder).tv_date.setText(messageInfo.ctime);
            // Types "1" and "2" both show the title and content. Any other type clears both fields
            // so that a recycled row does not keep an earlier message's text.
            if (messageInfo.type.equals("1")) {
                try {
                    ((ItemViewHolder) holder).tv_message_title.setText(messageInfo.title);
                    ((ItemViewHolder) holder).tv_message_des.setText(messageInfo.content);
                } catch (Exception e) {

                }
            } else if (messageInfo.type.equals("2")) {
                ((ItemViewHolder) holder).tv_message_title.setText(messageInfo.title);
                ((ItemViewHolder) holder).tv_message_des.setText(messageInfo.content);
            } else {
                ((ItemViewHolder) holder).tv_message_title.setText("");
                ((ItemViewHolder) holder).tv_message_des.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list still yields one item.
        return mData.size() + 1;
    }

    /**
     * Looks up the three text views once for each inflated row and makes itself the row's click
     * listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_message_title;
        public TextView tv_message_des;
        public TextView tv_date;

        public ItemViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.tv_date);
            tv_message_title = view.findViewById(R.id.tv_message_title);
            tv_message_des = view.findViewById(R.id.tv_message_des);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While no listener has been set, taps are ignored.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);

        }
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
