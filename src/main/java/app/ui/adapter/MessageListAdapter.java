/*
 * Shows a list of messages with a footer row after the last one, built from a view the caller
 * supplies. Each message row shows its time and, for type "1" or "2", its title and content.
 * Tapping a message row reports the row's current position to the optional click listener. The
 * footer never gets bound.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Caller-owned view that the footer holder wraps directly instead of inflating a layout.
     */
    public View footerView;
    public MessageClickListener clickListener;

    public List<MessageInfo> messages=new ArrayList<>();

    public MessageListAdapter(Activity activity,View footer){
        footerView=footer;
    }

    @Override
    public int getItemViewType(int position) {
       // The row after the last message is the footer
       if(position==messages.size())return 1;
       return 0;
    }

    public void setMessages(ArrayList<MessageInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType==0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
            return new MessageViewHolder(view);
        }else{
            // Used for every view type other than 0, which in practice means the footer.
            return new MessageFooterViewHolder(footerView);
        }
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the footer, so messages must not be null once
        // setMessages has run.
        return  messages.size()+1;
    }


    public void setClickListener(MessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof MessageViewHolder) {
            // Only message holders reach this point; the footer position would be out of range for
            // the list.
            MessageInfo messageInfo = messages.get(position);
            ((MessageViewHolder)holder).timeView.setText(messageInfo.ctime);
            // type must be non-null and is compared as text. For any type other than "1" or "2",
            // only the time is shown, and title and content are cleared.
            if (messageInfo.type.equals("1")) {
                try {
                    ((MessageViewHolder)holder).titleView.setText(messageInfo.title);
                    ((MessageViewHolder)holder).contentView.setText(messageInfo.content);
                } catch (Exception ex) {

                }
            } else if (messageInfo.type.equals("2")) {
                ((MessageViewHolder)holder).titleView.setText(messageInfo.title);
                ((MessageViewHolder)holder).contentView.setText(messageInfo.content);
            } else {
                ((MessageViewHolder)holder).titleView.setText("");
                ((MessageViewHolder)holder).contentView.setText("");
            }
        }
    }

    public class MessageFooterViewHolder extends RecyclerView.ViewHolder {

        public MessageFooterViewHolder(View view) {
            super(view);
        }
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView  timeView, titleView, contentView;

        public MessageViewHolder(View view) {
            super(view);
            timeView  = (TextView) view.findViewById(R.id.message_time);
            titleView  = (TextView) view.findViewById(R.id.message_title);

            contentView  = (TextView) view.findViewById(R.id.message_content);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read at tap time and refers to the message list, since the
                // footer comes last.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }


    public interface MessageClickListener {

        void onItemClick(View view, int postion);

    }
}
