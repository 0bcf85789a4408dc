/*
 * Lists comments with the commenter's name, time, text and avatar, followed by two footer rows:
 * first a view supplied by the caller, then one inflated from a footer layout. Positions below the
 * data size are comments, the data size itself is the caller's footer, and the next position is
 * the inflated footer. An empty list shows nothing at all, not even the footers. Avatars load off
 * the main thread and are set on the UI thread, and a view tag holds the URL each row expects so
 * that late results for a recycled row are dropped.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 20;
    private static final int TYPE_FOOTER = 21;
    private static final int TYPE_NEW_FOOTER = 22;
    private List<CommentInfo> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Caller-owned view used as the item view of the first footer row.
     */
    private View footView;

    public CommentListAdapter(Activity context, View footView) {
        this.mContext = context;
        this.footView = footView;
    }

    public void setData(ArrayList<CommentInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two comments the count is four: positions 0 and 1 are comments, 2 is the caller's
        // footer and 3 is the inflated footer.
        if (position == mData.size() + 1) {
            return TYPE_FOOTER;
        } else if (position == mData.size()) {
            return TYPE_NEW_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_student_comment, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_NEW_FOOTER) {
            View view = footView;
            holder = new FooterNewViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_comment_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CommentInfo data = mData.get(position);
            ItemViewHolder normalHolder = ((ItemViewHolder) holder);
            normalHolder.tv_stu_name.setText(data.name);
            normalHolder.tv_stu_time.setText(data.ctime);
            normalHolder.tv_stu_comment.setText(data.star_content);
            if (TextUtils.isEmpty(data.icon)){
                // Clearing the tag makes any avatar load still running for this holder's previous
                // URL fail the tag check, so the default image stays in place.
                normalHolder.iv_stu_icon.setTag(R.id.iv_stu_icon, null);
                normalHolder.iv_stu_icon.setImageResource(R.mipmap.icon_head_default);
            }else {
                setIcon(normalHolder.iv_stu_icon, data.icon);
            }

        }
    }

    private void setIcon(CircleImageView iv_icon, String url) {
        // The tag is set before the load starts, so the check on the UI thread compares the result
        // against the URL most recently bound to this view.
        iv_icon.setTag(R.id.iv_stu_icon, url);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs in the background task and asks the image picker's loader for a bitmap
                // sized 300 by 300.
                Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(
                        mContext, url, 300, 300);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder has since been rebound to another URL or its tag has been
                        // cleared, this result is stale and is discarded.
                        if (!url.equals(iv_icon.getTag(R.id.iv_stu_icon))) {
                            return;
                        }
                        // A failed load returns null, and the row then falls back to the default
                        // head image.
                        if (bitmap == null) {
                            iv_icon.setImageResource(R.mipmap.icon_head_default);
                        } else {
                            iv_icon.setImageBitmap(bitmap);
                        }

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds two extra rows for the footers, but only when there is at least one comment.
        return mData.size() == 0 ? 0 : mData.size() + 2;
    }

    /**
     * 普通item
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_stu_name;
        public TextView tv_stu_time;
        public TextView tv_stu_comment;
        public CircleImageView iv_stu_icon;

        public ItemViewHolder(View view) {
            super(view);
            tv_stu_name = (TextView) view.findViewById(R.id.tv_stu_name);
            iv_stu_icon = (CircleImageView) view.findViewById(R.id.iv_stu_icon);
            tv_stu_time = (TextView) view.findViewById(R.id.tv_stu_time);
            tv_stu_comment = (TextView) view.findViewById(R.id.tv_stu_comment);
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
     * footer
     */
    public class FooterNewViewHolder extends RecyclerView.ViewHolder {
        public FooterNewViewHolder(View view) {
            super(view);
        }
    }


    /**
     *
     * item点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
