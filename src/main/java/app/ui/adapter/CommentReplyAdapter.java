/*
 * Lists comment replies in a RecyclerView, with a footer View supplied by the caller after the
 * last reply. The counting and view-type logic place that footer at the position equal to the list
 * size. A null list produces no rows at all. Binding writes each reply's author line, formatted
 * time and content. A tap anywhere on a reply row is passed to the registered OnItemClickListener
 * with the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.TimeUtils;

import com.renvenia.model.entity.KnowledgeCommentListInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setComments may replace this with null, and getItemCount then reports zero rows.
     */
    public List<KnowledgeCommentListInfo> comments = new ArrayList<>();
    public Activity activity;
    public View footerView;

    // 构造方法
    public CommentReplyAdapter(Activity activity, View view) {
        this.activity = activity;
        this.footerView = view;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为 footer
        if (position == comments.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 设置提交的数据
     */
    public void setComments(ArrayList<KnowledgeCommentListInfo> commentList) {
        // The caller's list is kept by reference, and notifyDataSetChanged rebinds every visible
        // row.
        this.comments = commentList;
        notifyDataSetChanged();
    }
    /**
     * 创建一个 ViewHolder，相当于 ListView 中 getView 方法时创建 View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The row is inflated against the parent for its layout params, but the RecyclerView
            // attaches it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_reply_item, parent, false);
            CommentViewHolder holder = new CommentViewHolder(itemView);
            return holder;
        } else {
            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows and hides the footer too. An empty list gives 1 row, the footer
        // alone.
        return comments == null ? 0 : comments.size() + 1;
    }

    /**
     * 修改布局文件中控件的文本，相当于 ListView 中 getView 方法内的修改 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders skip binding entirely.
        if (holder instanceof CommentViewHolder) {
            // item 布局
            KnowledgeCommentListInfo comment = comments.get(position);


            // A reply with no user_info, or one whose name is null, is labelled with the fixed
            // placeholder text.
            KnowledgeCommentListInfo.UserInfo userInfo = comment.user_info;
            if (userInfo != null) {
                // The avatar is loaded only when an icon URL is present.
                if (userInfo.icon != null) {
                    ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, comment.user_info.icon , ((CommentViewHolder) holder).avatar, 0, 0);
                }
                if (userInfo.name != null) {
                    // When target_uid_info is present, the label joins the author's name and the
                    // target's name around the reply marker text.
                    if (comment.target_uid_info != null) {
                        ((CommentViewHolder) holder).userName.setText(comment.user_info.name + " 回复：" + comment.target_uid_info.name);
                    } else {
                        ((CommentViewHolder) holder).userName.setText(userInfo.name);
                    }
                } else {
                    ((CommentViewHolder) holder).userName.setText("用户");
                }
            } else {
                ((CommentViewHolder) holder).userName.setText("用户");
            }


            // ctime 为秒级时间戳，补齐为毫秒
            ((CommentViewHolder) holder).time.setText(TimeUtils.formatTimestamp(Long.parseLong(comment.ctime + "000")));
            ((CommentViewHolder) holder).content.setText(comment.content);
        }
    }

    /**
     * Holds the caller's footer View without binding anything.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These are the view types shared by getItemViewType and onCreateViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    /**
     * Caches the four views of a reply row and listens for taps on the whole row.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView userName;
        public TextView time;
        public TextView content;
        public ImageView avatar;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.commnents_username);
            time = (TextView) itemView.findViewById(R.id.commnents_time);
            content = (TextView) itemView.findViewById(R.id.comments_content);
            avatar = (ImageView) itemView.findViewById(R.id.comments_avatar);

            // The whole row is the click target, so v in onClick is the row's root view.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }

            // Every tap on a row reaches the listener, if one is set, with the holder's position.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, getPosition());
            }
        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only one listener is held; a later call replaces it, and null turns callbacks off.
        this.clickListener = listener;
    }

    public OnItemClickListener clickListener;

    public OnItemClickListener getOnItemClickListener() {
        return clickListener;
    }

    /**
     * 自定义的Item的点击事件,用来设置点击后的监听
     */
    public interface OnItemClickListener {
        /**
         * Gets the tapped row view and the holder's position.
         */
        void onItemClick(View v, int position);
    }


}
