/*
 * Shows chat messages as a plain list of selectable text rows, each bound to the message text. A
 * click on a row reports the holder position to the listener set through setOnItemClickListener,
 * if there is one. setMessages replaces the list reference and redraws all rows.
 */
package app.recycler;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ChatMsgInfo;

import app.resources.LayoutRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ChatSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public OnSelectItemClickListener itemClickListener;
    /**
     * Starts empty so getItemCount returns 0 before setMessages is called.
     */
    public List<ChatMsgInfo> messages = new ArrayList<>();

    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView contentText;

        public SelectViewHolder(View view) {
            super(view);
            this.contentText = (TextView) view.findViewById(ResourceIds.tv_select_msg);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks do nothing.
            if (ChatSelectAdapter.this.itemClickListener != null) {
                ChatSelectAdapter.this.itemClickListener.onItemClick(view, getPosition());
            }
        }
    }

    public interface OnSelectItemClickListener {
        void onItemClick(View view, int i);
    }

    /**
     * One row type only, so onCreateViewHolder ignores its type argument.
     */
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public ChatSelectAdapter(Activity activity) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_chat_msg_select_list, viewGroup, false);
        RecyclerView.ViewHolder selectViewHolder = new SelectViewHolder(inflate);
        return selectViewHolder;
    }

    public void setMessages(ArrayList<ChatMsgInfo> list) {
        // Stores the caller's list by reference; passing null would make getItemCount throw on its
        // size call.
        this.messages = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SelectViewHolder) {
            ((SelectViewHolder) viewHolder).contentText.setText(this.messages.get(i).getMsg());
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    public void setOnItemClickListener(OnSelectItemClickListener onSelectItemClickListener) {
        this.itemClickListener = onSelectItemClickListener;
    }
}
