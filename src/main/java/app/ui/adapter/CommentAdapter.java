/*
 * Shows a list of CommentInfo rows in a RecyclerView, followed by a caller-supplied footer view
 * and then one blank row, or no rows at all when the list is empty. setComments replaces the whole
 * list and redraws it. getItemCount and getItemViewType agree on which positions hold comments,
 * the footer and the blank row, and onCreateViewHolder picks the holder from that type. Each
 * comment row shows its rating, avatar, type tag and replies, folding the replies to three when
 * there are more than three. A delete control appears only when the last reply belongs to the
 * signed-in user. Expand and delete taps go, with the row position, to the CommentActionListener
 * given to setListener, and refreshItem rebinds a single row.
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.R;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.UserInfo;

import app.util.ScreenUtils;
import app.api.AccountHelper;
import com.renvenia.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. The blank row
     * uses the literal 21 rather than a constant, so all three values must stay distinct.
     */
    private static final int COMMENT = 20;
    private static final int FOOTER = 22;
    /**
     * setComments swaps this list in without copying it. Positions 0 to size-1 map straight to
     * indexes here, and onBindViewHolder relies on that.
     */
    public List<CommentInfo> comments = new ArrayList<>();
    public Activity activity;
    /**
     * This one view is handed to the FooterViewHolder instead of a layout being inflated, so the
     * caller owns the footer's content.
     */
    public View footerView;

    public CommentAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    /**
     * The footer sits right after the last comment and the blank row right after the footer. With
     * 3 comments, positions 0-2 give COMMENT, 3 gives FOOTER and 4 gives 21, which falls into
     * onCreateViewHolder's else branch as a BlankViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == comments.size() + 1) return 21;
        if (position == comments.size()) return FOOTER;
        return COMMENT;
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the comment_item child views once. Taps on the delete and fold controls are routed
     * through this holder's onClick to the adapter's listener.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public TextView typeText;
        public RatingBar ratingBar;
        public TextView expandToggle;
        public LinearLayout repliesContainer;
        public LinearLayout repliesLayout;
        public ImageView avatarImage;
        public TextView deleteButton;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_username);
            this.typeText = (TextView) itemView.findViewById(R.id.tv_type);
            this.avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_create_time);
            this.contentText = (TextView) itemView.findViewById(R.id.tv_comment_content);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.rate_bar);
            repliesContainer = (LinearLayout) itemView.findViewById(R.id.replies_container);
            repliesLayout = (LinearLayout) itemView.findViewById(R.id.replies_layout);
            expandToggle = (TextView) itemView.findViewById(R.id.tv_expand_toggle);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_comment_delete);
            deleteButton.setOnClickListener(this);
            expandToggle.setOnClickListener(this);
        }

        /**
         * Passes the holder's current position so the listener can index comments. Taps do nothing
         * while no listener is set.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_comment_delete:
                    if (listener != null)
                        listener.onDeleteClick(view, this.getPosition());
                    break;
                case R.id.tv_expand_toggle:
                    if (listener != null)
                        listener.onExpandClick(view, this.getPosition());
                    break;
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * A rebind re-reads every field of the item, including isClose, so after changing a comment in
     * place a caller can redraw just that row.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Keeps the given list itself. Later changes to that list show up only after another notify
     * call.
     */
    public void setComments(ArrayList<CommentInfo> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than COMMENT and FOOTER, which in practice means 21, gets the blank
        // layout.
        if (viewType == COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            return new CommentViewHolder(view);
        } else if (viewType == FOOTER) {
            return new FooterViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_blank_item, parent, false);
            return new BlankViewHolder(view);
        }
    }

    /**
     * An empty or null url shows the bundled default picture. Otherwise the image picker's loader
     * draws the url as a circle.
     */
    public final void loadAvatar(ImageView avatarImage, String url) {
        if (TextUtils.isEmpty(url))
            avatarImage.setImageResource(R.drawable.icon_student_default);
        else
            ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, url, avatarImage, 0, 0);
    }

    /**
     * With zero comments the footer and blank rows are hidden too. Otherwise two extra rows follow
     * the comments, so 4 comments give 6 positions.
     */
    @Override
    public int getItemCount() {
        if (comments.size() == 0)
            return 0;
        else
            return this.comments.size() + 2;
    }

    public CommentActionListener listener;

    public interface CommentActionListener {
        void onExpandClick(View view, int position);

        void onDeleteClick(View view, int position);
    }


    public void setListener(CommentActionListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer and blank holders carry no data, so only comment rows are filled.
        if (holder instanceof CommentViewHolder) {
            CommentInfo info = comments.get(position);
            ((CommentViewHolder) holder).nameText.setText(info.name);
            ((CommentViewHolder) holder).timeText.setText(info.ctime);
            ((CommentViewHolder) holder).contentText.setText(info.star_content);

            if (!TextUtils.isEmpty(info.star)) {
                // Float.valueOf throws NumberFormatException when star is not a number. An empty
                // or null star skips the rating update.
                float score = Float.valueOf(info.star);
                ((CommentViewHolder) holder).ratingBar.setRating(score);
            }
            if (TextUtils.isEmpty(info.icon))
                ((CommentViewHolder) holder).avatarImage.setImageResource(R.drawable.icon_student_default);
            else
                loadAvatar(((CommentViewHolder) holder).avatarImage, info.icon);

            // Only types "1" and "3" set a tag text. type must be non-null, because equals is
            // called on it.
            if (info.type.equals("1"))
                ((CommentViewHolder) holder).typeText.setText("答");
            else if (info.type.equals("3"))
                ((CommentViewHolder) holder).typeText.setText("约");

            // The replies layout is emptied first because holders are reused. Without that, a row
            // would keep the reply views of the comment it showed before.
            if (!info.list.isEmpty()) {
                int repliesCount = 0;
                ((CommentViewHolder) holder).repliesLayout.removeAllViews();

                ((CommentViewHolder) holder).repliesContainer.setVisibility(View.VISIBLE);
                //如果点评回复有超过3条的话，采用折叠的方式
                if (info.list.size() > 3) {
                    ((CommentViewHolder) holder).expandToggle.setVisibility(View.VISIBLE);
                    // isClose picks the folded form. With 5 replies, true draws replies 0-2 and
                    // false draws all 5. With 3 or fewer replies the toggle is hidden and every
                    // reply is drawn.
                    if (info.isClose) {
                        repliesCount = 3;
                        ((CommentViewHolder) holder).expandToggle.setText("展开");
                    } else {
                        repliesCount = info.list.size();
                        ((CommentViewHolder) holder).expandToggle.setText("收起");
                    }
                } else {
                    ((CommentViewHolder) holder).expandToggle.setVisibility(View.GONE);
                    repliesCount = info.list.size();
                }
                // Each reply is a new TextView built here. Its text comes from the comment_back
                // string resource, formatted with the reply's title and content and then parsed as
                // HTML.
                for (int i = 0; i < repliesCount; i++) {
                    CommentInfo.CommentBack back = info.list.get(i);
                    TextView contentText = new TextView(activity);
                    contentText.setTextColor(activity.getResources().getColor(R.color.txt_b4b4ff));
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    contentText.setPadding(0, ScreenUtils.dp2px(activity, 3), 0, ScreenUtils.dp2px(activity, 3));
                    contentText.setText(Html.fromHtml(activity.getResources().getString(R.string.comment_back, back.title, back.content)));

                    ((CommentViewHolder) holder).repliesLayout.addView(contentText);
                }
                //最后一条回复是当前老师本人发的才可以删除
                CommentInfo.CommentBack back = info.list.get(info.list.size() - 1);
                // The check uses the last reply in the full list even when folding keeps it off
                // screen. It reads userInfo.uid directly, so AccountHelper must return a current
                // user.
                UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
                if (back.title.startsWith("老师") && back.uid.equals(userInfo.uid))
                    ((CommentViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                else
                    ((CommentViewHolder) holder).deleteButton.setVisibility(View.GONE);

            } else
                ((CommentViewHolder) holder).repliesContainer.setVisibility(View.GONE);
        }
    }
}
