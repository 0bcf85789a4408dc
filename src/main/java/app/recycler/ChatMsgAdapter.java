/*
 * Lists chat messages with one row type, formatting a message differently when its sender id
 * matches the id given to the constructor. Each row's click is forwarded with the holder position
 * to itemClickListener when one is set. setMessages replaces the whole list and redraws.
 */
package app.recycler;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ChatMsgInfo;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Receives row clicks; while it is null, clicks are ignored.
     */
    public OnChatItemClickListener itemClickListener;
    public List<ChatMsgInfo> messages = new ArrayList<>();
    /**
     * Compared against each message's sender id in onBindViewHolder, so it must be non-null.
     */
    public String userId;

    public class ReceivedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView contentText;

        public ReceivedViewHolder(View view) {
            super(view);
            this.contentText = (TextView) view.findViewById(ResourceIds.tv_msg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (ChatMsgAdapter.this.itemClickListener != null) {
                ChatMsgAdapter.this.itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnChatItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * Always 0, so every row is created as a ReceivedViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public ChatMsgAdapter(Activity activity, String str) {
        this.activity = activity;
        this.userId = str;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_chat_msg_list, viewGroup, false);
        RecyclerView.ViewHolder receivedViewHolder = new ReceivedViewHolder(inflate);
        return receivedViewHolder;
    }

    public void setMessages(ArrayList<ChatMsgInfo> list) {
        this.messages = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ReceivedViewHolder) {
            ChatMsgInfo chatMsgInfo = this.messages.get(i);
            // Matching sender: the chat_IM_item string resource is formatted with a fixed prefix
            // and the message text, then parsed as HTML so markup in the resource takes effect.
            // Any other sender gets the raw text, where the empty-string concatenation turns a
            // null message into the text null.
            if (this.userId.equals(chatMsgInfo.getFromId())) {
                ((ReceivedViewHolder) viewHolder).contentText.setText(Html.fromHtml(this.activity.getResources().getString(StringRes.chat_IM_item, new Object[]{"老师：", chatMsgInfo.getMsg()})));
                // Returning here keeps the plain-text assignment below from replacing the
                // formatted text.
                return;
            }
            ((ReceivedViewHolder) viewHolder).contentText.setText("" + chatMsgInfo.getMsg());
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }
}
