/*
 * Binds a list of chat messages to a RecyclerView, where each row is one TextView showing the
 * sender's name and the message text as colored HTML. The adapter keeps the caller's list by
 * reference and reads its size on every getItemCount call. Callers therefore change the list
 * first, then report the change with insertItems for rows appended at the end or with refresh for
 * anything else.
 */
package app.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;

import com.renvenia.unit.openlive.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    public final LayoutInflater inflater;

    /**
     * The same list object the caller passed in, not a copy, so outside changes show up on the
     * next bind.
     */
    public List<MessageBean.MsgContent> messages;

    public MessageAdapter (Context context, List<MessageBean.MsgContent> messages) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException at construction.
        this.inflater = ((Activity)context).getLayoutInflater();
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        bindMessage(holder, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.layout_msg_item, parent, false);
        return new MessageViewHolder(view);
    }

    public final void bindMessage(MessageViewHolder holder, int position) {
        MessageBean.MsgContent msg = messages.get(position);
        String msgNameInfo;
        // Names longer than six characters are cut to their first six before display.
        if (msg.getName().length() > 6) {
            msgNameInfo = (msg.getName()).substring(0, 6) + "";
        } else {
            msgNameInfo = String.format("", msg.getName());
        }

        // Both parts are HTML-escaped before they are wrapped in font tags, so a "<" in a name or
        // message shows as text instead of becoming markup.
        String name = "<font color=\"#9ca9c6\">" + TextUtils.htmlEncode(msgNameInfo) + "</font>";
        String msgContent = msg.getContent();
        String content = "<font color=\"#303030\">"
                + (msgContent == null ? "null" : TextUtils.htmlEncode(msgContent)) + "</font>";

        holder.getContentView().setText(Html.fromHtml(name + content));
    }

    public void setContent(String str) {

    }

    /** count messages were added at the end; size is the list's size now. */
    public void insertItems(int size, int count) {
        // For example, if the list grew from 10 to 13 items, insertItems(13, 3) reports positions
        // 10 through 12 as new.
        notifyItemRangeInserted(size - count, count);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder{
        public TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Looks the row's text view up once per holder so binding does not search the view
            // tree again.
            this.contentView = (TextView) itemView.findViewById(ResourceIds.tv_msg);
        }

        public TextView getContentView() {
            return contentView;
        }
    }
}
