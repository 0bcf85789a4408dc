/*
 * Lists reply messages, followed by a trailing row that wraps a footer view supplied by the
 * caller. Positions 0 to size-1 show a reply's time, the teacher's title followed by the word for
 * reply, and the reply's opening content; the position equal to size is the footer. refreshItem
 * lets the caller rebind a single row after changing its data in place. Clicks on a row's marker
 * view go to the ReplyListener along with the row's adapter position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ReplayMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ReplyMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;

    private View footerView;
    private List<ReplayMessageInfo> replies = new ArrayList<>();
    private ReplyListener listener;

    public ReplyMessageAdapter(Activity activity, View footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == replies.size())
        {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        else
        {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Rebinds only the given position, so a change to a reply object in the list appears without
     * redrawing the other rows; the position must refer to the list last passed to setReplies.
     */
    public void refreshItem(int position)
    {
        notifyItemChanged(position);
    }

    /**
     * Keeps the passed list object and redraws every row; it must not be null.
     */
    public void setReplies(ArrayList<ReplayMessageInfo> replies)
    {
        this.replies = replies;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427578, parent,false);
            ReplyViewHolder replyViewHolder = new ReplyViewHolder(view);
            return replyViewHolder;
        }
        else
        {
            // The footer is the single view from the constructor, wrapped in a plain holder;
            // onBindViewHolder leaves it untouched.
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(footerView);
            return emptyViewHolder;
        }
    }

    @Override
    public int getItemCount()
    {
        // Replies plus the footer; an empty list shows only the footer.
        return replies.size() + 1;
    }

    public void setListener(ReplyListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ReplyViewHolder)
        {
            ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            // position is below replies.size() here, because getItemViewType chose the holder
            // type.
            ReplayMessageInfo reply = replies.get(position);
            replyViewHolder.timeText.setText(reply.ctime);
            // teacherInfo must be non-null for every reply, since its title is read directly.
            replyViewHolder.titleText.setText(reply.teacherInfo.title + "回复");
            replyViewHolder.contentText.setText(reply.start_content);
            replyViewHolder.unreadDot.setVisibility(View.VISIBLE);
        }
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        private TextView timeText;
        private TextView titleText;
        private TextView contentText;
        private TextView unreadDot;
        public ReplyViewHolder(View view)
        {
            super(view);
            timeText = (TextView)view.findViewById(2131231620);
            titleText = (TextView)view.findViewById(2131231707);
            contentText = (TextView)view.findViewById(2131231705);
            unreadDot = (TextView)view.findViewById(2131231753);

            // Only this marker view forwards clicks; the rest of the row does not.
            unreadDot.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // The adapter position equals the index into replies, since replies start at
                // position 0.
                listener.onReplyClick(v, getPosition());
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public EmptyViewHolder(View view)
        {
            super(view);
        }
    }

    public interface ReplyListener
    {
        void onReplyClick(View view, int index);
    }
}
