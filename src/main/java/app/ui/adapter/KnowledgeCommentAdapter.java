/*
 * Shows top-level knowledge comments in a RecyclerView, with a footer View supplied by the caller
 * as the last row. Each comment row shows its author, time and content. When a comment carries
 * second-level replies, the whole comment goes to a FlatListView inside a reply container, and
 * that container is shown. Visibility and text are written on each bind so recycled rows do not
 * keep another comment's replies or author. A tap on a row reaches the registered
 * OnItemClickListener with the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.TimeUtils;

import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.student.view.FlatListView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setComments may set this to null, in which case getItemCount reports no rows and no footer.
     */
    public List<KnowledgeCommentListInfo> comments = new ArrayList<>();
    public Activity activity;
    public View footerView;

    // 构造方法
    public KnowledgeCommentAdapter(Activity activity, View view) {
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
        // The caller's list is kept by reference; notifyDataSetChanged then rebinds all visible
        // rows.
        this.comments = commentList;
        notifyDataSetChanged();
    }
    /**
     * 创建一个 ViewHolder，相当于 ListView 中 getView 方法时创建 View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Each comment row comes from its own layout, which holds the nested reply list.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge_comment_list, parent, false);
            CommentViewHolder holder = new CommentViewHolder(itemView);
            return holder;
        } else {
            return new FooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows. Otherwise there is one row per comment plus the footer, so an
        // empty list shows only the footer.
        return comments == null ? 0 : comments.size() + 1;
    }

    /**
     * 修改布局文件中控件的文本，相当于 ListView 中 getView 方法内的修改 View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left as built.
        if (holder instanceof CommentViewHolder) {
            // item 布局
            KnowledgeCommentListInfo comment = comments.get(position);
            // The reply container is shown only when comment_second is non-null and non-empty. The
            // FlatListView gets the whole comment, not just its reply list. Both branches set
            // visibility, so a reused row does not keep an earlier comment's reply block.
            if (comments.get(position).comment_second != null && comments.get(position).comment_second.size() > 0) {
                ((CommentViewHolder) holder).replyList.setCommentInfo(comments.get(position));
                ((CommentViewHolder) holder).getReplyContainer().setVisibility(View.VISIBLE);
            } else {
                ((CommentViewHolder) holder).getReplyContainer().setVisibility(View.GONE);
            }

            // ctime 为秒级时间戳，补齐为毫秒
            ((CommentViewHolder) holder).time.setText(TimeUtils.formatTimestamp(Long.parseLong(comment.ctime + "000")));
            ((CommentViewHolder) holder).content.setText(comment.content);

            // Time and content are written above before this check, so they are filled even for a
            // comment without user_info.
            KnowledgeCommentListInfo.UserInfo userInfo = comment.user_info;
            // Without user_info the name and avatar are cleared, so a recycled row shows no other
            // comment's author.
            if (userInfo == null) {
                ((CommentViewHolder) holder).userName.setText("");
                ((CommentViewHolder) holder).avatar.setImageDrawable(null);
                // Returning here also skips the avatar load below, which reads user_info.icon.
                return;
            }
            ((CommentViewHolder) holder).userName.setText(userInfo.name);

            // Reached only when user_info is non-null; the icon URL is handed to ImagePicker's
            // loader as a circular image.
            ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, comment.user_info.icon , ((CommentViewHolder) holder).avatar, 0, 0);
        }
    }

    /**
     * Wraps the caller's footer View; nothing is bound into it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * These are the view types used by getItemViewType and onCreateViewHolder.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    /**
     * Caches a comment row's views, including the nested reply list and its container, and listens
     * for taps on the whole row.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView userName;
        public TextView time;
        public TextView content;
        public ImageView avatar;
        public FlatListView replyList;
        public LinearLayout replyContainer;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.commnents_username);
            time = (TextView) itemView.findViewById(R.id.commnents_time);
            content = (TextView) itemView.findViewById(R.id.comments_content);
            avatar = (ImageView) itemView.findViewById(R.id.comments_avatar);
            replyList = (FlatListView) itemView.findViewById(R.id.reply_listview);
            replyContainer = (LinearLayout) itemView.findViewById(R.id.reply_container);

            // The whole row is the click target, so taps inside the reply list area reach this
            // listener only if the reply list does not consume them.
            itemView.setOnClickListener(this);
        }

        /**
         * onBindViewHolder toggles this container's visibility rather than that of the reply list
         * itself.
         */
        public LinearLayout getReplyContainer() {
            return replyContainer;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }

            // Any tap goes to the listener when one is set, with the holder's position.
            if (getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(v, getPosition());
            }
        }
    }

    /**
     * 设置回调监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A single listener is kept, and each call replaces the one before.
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
