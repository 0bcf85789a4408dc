/*
 * Lists video comments, each with its nested replies, followed by one footer row built from the
 * constructor's footer view. Positions below comments.size() are comment rows and the last
 * position is the footer. Binding a comment row fills the author, time, text and avatar, stores
 * the comment id and author name on the holder, and rebuilds the reply rows through
 * renderSecondComments. Taps on a comment's text report action type "1" to the
 * CommentActionListener, and taps on a reply report type "2".
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.VideoCommentListInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;

    public List<VideoCommentListInfo> comments = new ArrayList<>();
    public View footerView;
    public CommentActionListener commentListener;

    public VideoCommentAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot right after the last comment is the footer, matching the extra one counted by
        // getItemCount.
        if (position == comments.size()) {
            return 1;
        }
        return 0;
    }

    public void setComments(ArrayList<VideoCommentListInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        } else {
            return new VideoCommentAdapter.FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            final VideoCommentListInfo info = comments.get(position);
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            viewHolder.nameView.setText(info.user_info.name);
            viewHolder.timeView.setText(info.utime);

            viewHolder.contentView.setText(info.content);

            // An empty or null icon URL shows the placeholder; any other URL is loaded as a circle
            // by the shared image loader.
            if (TextUtils.isEmpty(info.user_info.icon)) {
                viewHolder.avatar.setImageResource(R.mipmap.place_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader()
                        .displayCircleImage(activity, info.user_info.icon, viewHolder.avatar, 0,
                                0);
            }
            // Kept on the holder because its click handler has no other way to reach the entry
            // that was bound.
            viewHolder.commentId = info.id;
            viewHolder.userName = info.user_info.name;
            // Null or empty reply lists only hide the container; its old rows stay inside, out of
            // sight, until a later bind with replies rebuilds it.
            if (info.comment_second != null && info.comment_second.size() > 0) {
                viewHolder.secondContainer.setVisibility(View.VISIBLE);
                renderSecondComments(info.comment_second, viewHolder.secondContainer);
            } else {
                viewHolder.secondContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the comments for the footer, so an empty list gives a single footer
        // row; comments must not be null.
        return comments.size() + 1;
    }

    public final void renderSecondComments(ArrayList<VideoCommentListInfo.Comment_Second> seconds, final LinearLayout parent) {
        // Clearing first lets a recycled container be refilled without keeping the reply rows of
        // the comment it showed before.
        parent.removeAllViews();
        for (final VideoCommentListInfo.Comment_Second comment : seconds) {
            TextView tv = new TextView(activity);
            tv.setTextColor(activity.getResources().getColor(R.color.dark_blue));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The padding values are in pixels, while the text size above is in sp.
            tv.setPadding(0, 5, 0, 5);
            // comment.type must be non-null. Type "1" fills the string resource with the author
            // and the text; type "2" also passes the reply target's name. Both go through
            // Html.fromHtml, so markup in the resource is rendered, and any other type adds a row
            // with no text.
            if (comment.type.equals("1")) {
                tv.setText(Html.fromHtml(activity.getResources()
                        .getString(R.string.video_comment_second_type1, comment.user_info.name,
                                comment.content)));
            } else if (comment.type.equals("2")) {
                tv.setText(Html.fromHtml(activity.getResources()
                        .getString(R.string.video_comment_second_type2, comment.user_info.name,
                                comment.target_uid_info.name, comment.content)));
            }
            // Each reply row reports its own cid, uid and author name with action type "2",
            // captured from the loop variable of that row.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCommentAction(v, comment.cid, "2", comment.uid,
                                comment.user_info.name);
                    }
                }
            });
            parent.addView(tv);
        }

    }

    public void setCommentListener(CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView avatar;
        public TextView nameView, timeView, contentView;
        public LinearLayout secondContainer;
        public String commentId = "", userName = "";

        public CommentViewHolder(View itemView) {
            super(itemView);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.main_ll);
            avatar = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            secondContainer = (LinearLayout) itemView.findViewById(R.id.ll_second);

            // Only the content text is made clickable; the avatar, name and time report nothing.
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_content) {
                if (commentListener != null) {
                    // Top-level actions pass type "1" and an empty uid, using the id and name
                    // stored at the most recent bind of this holder.
                    commentListener.onCommentAction(v, commentId, "1", "", userName);
                }
            }
        }
    }

    public interface CommentActionListener {
        void onCommentAction(View view, String cid, String type, String uid, String userName);
    }
}
