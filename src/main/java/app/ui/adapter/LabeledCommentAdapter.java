/*
 * Shows CommentInfo rows much like a plain comment list, but adds a row of label chips under each
 * comment and puts only a footer view after the comments, with no blank row. setComments swaps in
 * the list, and getItemCount adds one footer position whenever the list is non-empty.
 * onCreateViewHolder builds a labeled row or wraps the shared footer view. onBindViewHolder fills
 * in the text, rating, avatar, type tag, labels and replies, folding more than three replies
 * according to the item's isClose flag. The delete control appears only when the last reply
 * belongs to the signed-in user, and taps reach the public listener field together with the row
 * position.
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

public class LabeledCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder compares types only against COMMENT. Every other type, FOOTER included,
     * becomes the footer holder.
     */
    private static final int COMMENT = 20;
    private static final int FOOTER = 22;
    /**
     * setComments replaces this list without copying it, and adapter positions below its size
     * index it directly.
     */
    public List<CommentInfo> comments = new ArrayList<>();
    public Activity activity;
    /**
     * The single caller-built view that the footer holder wraps.
     */
    public View footerView;

    public LabeledCommentAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    /**
     * With n comments, positions 0 to n-1 are comments and position n is the footer. getItemCount
     * never reaches position n+1, so no third type is needed.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == comments.size()) return FOOTER;
        return COMMENT;
    }

    /**
     * Has the same controls as the plain comment row, plus labelsLayout, which bindLabels fills
     * with chips.
     */
    public class LabeledCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;
        public TextView typeText;
        public RatingBar ratingBar;
        public TextView expandToggle;
        public LinearLayout repliesContainer;
        public LinearLayout labelsLayout;
        public LinearLayout repliesLayout;
        public ImageView avatarImage;
        public TextView deleteButton;

        public LabeledCommentViewHolder(@NonNull View itemView) {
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
            labelsLayout = (LinearLayout) itemView.findViewById(R.id.labels_container_0);
            deleteButton.setOnClickListener(this);
            expandToggle.setOnClickListener(this);
        }

        /**
         * Passes the holder's current position to the listener. Nothing here sets the listener; it
         * is assigned through the public field, and taps are ignored while it is null.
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
     * Stores the given list as it is and redraws every row.
     */
    public void setComments(ArrayList<CommentInfo> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The labeled_comment_item layout includes the labels_container_0 view that the holder
        // needs.
        if (viewType == COMMENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.labeled_comment_item, parent, false);
            return new LabeledCommentViewHolder(view);
        } else {
            return new FooterViewHolder(footerView);
        }
    }

    /**
     * Turns a bracketed, comma-separated string into chips: "[a,b]" becomes "a,b" and then two
     * TextViews. Brackets are removed wherever they appear, and a space after a comma stays in the
     * chip text. "[]" becomes an empty string, and splitting that still gives one empty chip. The
     * holder must be a LabeledCommentViewHolder, because it is cast to one.
     */
    public final void bindLabels(String labelString, RecyclerView.ViewHolder holder) {

        labelString = labelString.replace("[", "").replace("]", "");
        String[] labels = labelString.split(",");

        ((LabeledCommentViewHolder) holder).labelsLayout.removeAllViews();

        // The chip row was emptied just above, so a recycled row never keeps the previous
        // comment's labels.
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            TextView view = new TextView(activity);
            view.setText(label);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            view.setSingleLine(true);
            view.setBackgroundResource(R.drawable.btn_bg);
            // Chip padding is 4dp at top and bottom and 7dp at left and right, converted to pixels
            // for the current screen.
            int padding = ScreenUtils.dp2px(activity, 4);
            int horizontalPadding = ScreenUtils.dp2px(activity, 7);
            view.setPadding(horizontalPadding, padding, horizontalPadding, padding);
            view.setTextColor(activity.getResources().getColor(R.color.txt_b4b4ff));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the first chip sits flush left. Every later chip gets a 14dp left margin, which
            // puts gaps between chips but none before the first.
            int margin = i == 0 ? 0 : 14;
            params.setMargins(ScreenUtils.dp2px(activity, margin), 0, 0, 0);
            view.setLayoutParams(params);
            ((LabeledCommentViewHolder) holder).labelsLayout.addView(view);
        }
    }

    /**
     * Only comment holders are filled in. The footer holder shows the caller's view unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LabeledCommentViewHolder) {
            CommentInfo info = comments.get(position);
            ((LabeledCommentViewHolder) holder).nameText.setText(info.name);
            ((LabeledCommentViewHolder) holder).timeText.setText(info.ctime);
            ((LabeledCommentViewHolder) holder).contentText.setText(info.star_content);
            if (!TextUtils.isEmpty(info.star)) {
                // Float.valueOf throws NumberFormatException for a non-numeric star. An empty or
                // null star skips the rating update.
                float score = Float.valueOf(info.star);
                ((LabeledCommentViewHolder) holder).ratingBar.setRating(score);
            }
            if (TextUtils.isEmpty(info.icon))
                ((LabeledCommentViewHolder) holder).avatarImage.setImageResource(R.drawable.icon_student_default);
            else
                loadAvatar(((LabeledCommentViewHolder) holder).avatarImage, info.icon);


            // Any type other than "1" or "3" clears the tag, so a reused row does not keep an
            // earlier tag. type must be non-null.
            if (info.type.equals("1"))
                ((LabeledCommentViewHolder) holder).typeText.setText("答");
            else if (info.type.equals("3"))
                ((LabeledCommentViewHolder) holder).typeText.setText("约");
            else
                ((LabeledCommentViewHolder) holder).typeText.setText("");

            // An empty or null label hides the chip row. Otherwise bindLabels rebuilds it from the
            // string.
            if (!TextUtils.isEmpty(info.label)) {
                ((LabeledCommentViewHolder) holder).labelsLayout.setVisibility(View.VISIBLE);
                bindLabels(info.label, holder);
            } else
                ((LabeledCommentViewHolder) holder).labelsLayout.setVisibility(View.GONE);

            // Reply views are removed first because holders are reused and would otherwise stack
            // the replies of earlier comments.
            if (!info.list.isEmpty()) {
                int repliesCount = 0;
                ((LabeledCommentViewHolder) holder).repliesLayout.removeAllViews();

                ((LabeledCommentViewHolder) holder).repliesContainer.setVisibility(View.VISIBLE);
                //如果点评回复有超过3条的话，采用折叠的方式
                if (info.list.size() > 3) {
                    ((LabeledCommentViewHolder) holder).expandToggle.setVisibility(View.VISIBLE);
                    // With 6 replies, true draws replies 0-2 and false draws all 6. With 3 or
                    // fewer replies the toggle is hidden and all of them are drawn.
                    if (info.isClose) {
                        repliesCount = 3;
                        ((LabeledCommentViewHolder) holder).expandToggle.setText("展开");
                    } else {
                        repliesCount = info.list.size();
                        ((LabeledCommentViewHolder) holder).expandToggle.setText("收起");
                    }
                } else {
                    ((LabeledCommentViewHolder) holder).expandToggle.setVisibility(View.GONE);
                    repliesCount = info.list.size();
                }
                // Each reply gets a fresh TextView whose text is the comment_back string resource
                // filled with title and content, then parsed as HTML.
                for (int i = 0; i < repliesCount; i++) {
                    CommentInfo.CommentBack back = info.list.get(i);
                    TextView contentText = new TextView(activity);
                    contentText.setTextColor(activity.getResources().getColor(R.color.txt_b4b4ff));
                    contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    contentText.setPadding(0, ScreenUtils.dp2px(activity, 3), 0, ScreenUtils.dp2px(activity, 3));
                    contentText.setText(Html.fromHtml(activity.getResources().getString(R.string.comment_back, back.title, back.content)));

                    ((LabeledCommentViewHolder) holder).repliesLayout.addView(contentText);
                }
                //最后一条回复是当前老师本人发的才可以删除
                CommentInfo.CommentBack back = info.list.get(info.list.size() - 1);
                // Checks the last reply of the whole list, even when folding hides it. A current
                // user must exist, since its uid is read directly.
                UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
                if (back.title.startsWith("老师") && back.uid.equals(userInfo.uid))
                    ((LabeledCommentViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                else
                    ((LabeledCommentViewHolder) holder).deleteButton.setVisibility(View.GONE);

            } else
                ((LabeledCommentViewHolder) holder).repliesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null url falls back to the default drawable. Otherwise the image picker's loader
     * draws the url as a circle.
     */
    public final void loadAvatar(ImageView avatarImage, String url) {
        if (TextUtils.isEmpty(url))
            avatarImage.setImageResource(R.drawable.icon_student_default);
        else
            ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, url, avatarImage, 0, 0);
    }

    /**
     * No comments means no rows at all, not even the footer. 4 comments give 5 rows, with the
     * footer at position 4.
     */
    @Override
    public int getItemCount() {
        if (comments.size() == 0)
            return 0;
        else
            return this.comments.size() + 1;
    }

    public CommentActionListener listener;

    /**
     * Callbacks for the fold toggle and the delete control. Each gets the tapped view and the row
     * position.
     */
    public interface CommentActionListener {
        void onExpandClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

}
