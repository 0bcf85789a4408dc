/*
 * Shows a chat conversation in a RecyclerView: one fixed placeholder row at adapter position 0,
 * then one row per ChatMsgInfo, so message i of items sits at position i+1. getItemViewType
 * decides for each position whether the row is the placeholder, a sent message (sender id equals
 * currentUserId) or a received one. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it from items[position-1]. Taps inside message rows go through the nested
 * holders to the ChatClickListener given to setClickListener. setData replaces the whole list and
 * redraws every row.
 */
package app.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.ImagePicker;
import app.util.AppUtils;

import com.renvenia.model.entity.ChatMsgInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Message list; index i is drawn at adapter position i+1 because position 0 is reserved for
     * the placeholder.
     */
    public List<ChatMsgInfo> items = new ArrayList<>();
    /**
     * Context handed to the image loader when drawing avatars and picture messages.
     */
    public Activity activity;
    /**
     * Compared with each message's from id to decide whether it is drawn on the sent or the
     * received side.
     */
    public String currentUserId;
    /**
     * Receives row taps; null until setClickListener is called, and both clickable holders check
     * for null before forwarding.
     */
    public ChatClickListener clickListener;

    public ChatAdapter2(Activity activity, String currentUserId){
        this.activity = activity;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getItemViewType(int position) {
        // 20, 21 and 22 are the view type codes onCreateViewHolder switches on; anything other
        // than 21 or 22 gets the received layout.
        int type = 20;//received
        if(position == 0) {
            type = 22;//placeholder
        } else if(items.get(position - 1).getFromId().equals(currentUserId)){
            type = 21;//sent
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Placeholder row; nothing is bound into it later, since onBindViewHolder only handles the
        // two message holders.
        if(viewType == 22){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_placeholder, parent, false);
            return new PlaceholderHolder(v);
        }
        if(viewType == 21){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_one_v1, parent, false);
            return new SentMsgHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row_two_v1, parent, false);
        return new ReceivedMsgHolder(v);
    }

    public void setClickListener(ChatClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder; otherwise the count is the messages
        // plus that row, e.g. 5 messages give 6.
        if(items.size() == 0) {
            return 1;
        }
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both message branches read items.get(position-1); position 0 never reaches them because
        // it always gets a PlaceholderHolder.
        if(holder instanceof SentMsgHolder){
            ChatMsgInfo info = items.get(position-1);
            // The time label is shown only on messages flagged isShowTime, but its text is set
            // either way so a recycled holder does not keep another message's time.
            if(info.isShowTime){
                ((SentMsgHolder)holder).timeText.setVisibility(View.VISIBLE);
            } else {
                ((SentMsgHolder)holder).timeText.setVisibility(View.GONE);
            }
            ((SentMsgHolder)holder).timeText.setText(AppUtils.formatTimestamp(info.ctime, "yyyy-MM-dd HH:mm:ss"));
            // An empty or null icon falls back to the bundled default avatar; otherwise the loader
            // draws the icon as a circle.
            if(TextUtils.isEmpty(info.getInfo().getIcon())){
                ((SentMsgHolder)holder).avatarView.setImageResource(R.mipmap.png_default_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.getInfo().getIcon(), ((SentMsgHolder)holder).avatarView, 0, 0);
            }
            // For "normalImg" messages the msg string is given to the image loader as the picture
            // source and the text view is hidden; every other type shows msg as plain text.
            if(info.getType().equals("normalImg")){
                ((SentMsgHolder)holder).messageText.setVisibility(View.GONE);
                ((SentMsgHolder)holder).imageView.setVisibility(View.VISIBLE);
                ImagePicker.getInstance().getImageLoader().displayImage(activity, info.getMsg(), ((SentMsgHolder)holder).imageView, 0, 0);
            } else {
                ((SentMsgHolder)holder).messageText.setVisibility(View.VISIBLE);
                ((SentMsgHolder)holder).imageView.setVisibility(View.GONE);
                ((SentMsgHolder)holder).messageText.setText(info.getMsg());
            }
            ((SentMsgHolder) holder).statusIcon.setVisibility(View.INVISIBLE);
            // The status icon has just been reset to invisible so a recycled holder drops its old
            // state; then "1" hides the progress bar and shows the icon, which is tappable and
            // fires onRetryClick, "2" hides the progress bar and leaves the icon invisible, and
            // any other value shows the progress bar and removes the icon.
            if(info.sendSuccess.equals("1")){
                ((SentMsgHolder) holder).sendingProgress.setVisibility(View.GONE);
                ((SentMsgHolder) holder).statusIcon.setVisibility(View.VISIBLE);
            } else if(info.sendSuccess.equals("2")){
                ((SentMsgHolder) holder).sendingProgress.setVisibility(View.GONE);
            } else {
                ((SentMsgHolder) holder).sendingProgress.setVisibility(View.VISIBLE);
                ((SentMsgHolder) holder).statusIcon.setVisibility(View.GONE);
            }
        } else if(holder instanceof ReceivedMsgHolder){
            // Received rows have no send-state views, so only time, avatar and body are bound
            // here.
            ChatMsgInfo info = items.get(position-1);
            if(info.isShowTime){
                ((ReceivedMsgHolder)holder).timeText.setVisibility(View.VISIBLE);
            } else {
                ((ReceivedMsgHolder)holder).timeText.setVisibility(View.GONE);
            }
            ((ReceivedMsgHolder)holder).timeText.setText(AppUtils.formatTimestamp(info.ctime, "yyyy-MM-dd HH:mm:ss"));
            if(TextUtils.isEmpty(info.getInfo().getIcon())){
                ((ReceivedMsgHolder)holder).avatarView.setImageResource(R.mipmap.png_default_avatar);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.getInfo().getIcon(), ((ReceivedMsgHolder)holder).avatarView, 0, 0);
            }
            if(info.getType().equals("normalImg")){
                ((ReceivedMsgHolder)holder).messageText.setVisibility(View.GONE);
                ((ReceivedMsgHolder)holder).imageView.setVisibility(View.VISIBLE);
                ImagePicker.getInstance().getImageLoader().displayImage(activity, info.getMsg(), ((ReceivedMsgHolder)holder).imageView, 0, 0);
            } else {
                ((ReceivedMsgHolder)holder).messageText.setVisibility(View.VISIBLE);
                ((ReceivedMsgHolder)holder).imageView.setVisibility(View.GONE);
                ((ReceivedMsgHolder)holder).messageText.setText(info.getMsg());
            }
        }
    }

    public class PlaceholderHolder extends RecyclerView.ViewHolder{
        public PlaceholderHolder(View v){
            super(v);
        }
    }

    /**
     * Holder for messages whose sender is currentUserId; the picture and the status icon are the
     * only views wired for clicks.
     */
    public class SentMsgHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView avatarView;
        public TextView messageText;
        public TextView timeText;
        public ImageView imageView;
        public ImageView statusIcon;
        public ProgressBar sendingProgress;

        public SentMsgHolder(View v){
            super(v);
            messageText =  v.findViewById(R.id.message_body);
            timeText = v.findViewById(R.id.time_text);
            avatarView = v.findViewById(R.id.sent_photo);
            imageView = v.findViewById(R.id.pic_container);
            statusIcon = v.findViewById(R.id.msg_status);
            sendingProgress = v.findViewById(R.id.sending);
            imageView.setOnClickListener(this);
            statusIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition() returns the adapter position, which counts the placeholder, so a
            // listener must subtract one to index items.
            switch (v.getId()){
                case R.id.pic_container:
                    if(clickListener != null){
                        clickListener.onImageClick(v, getPosition());
                    }
                    break;
                case R.id.msg_status:
                    if(clickListener != null){
                        clickListener.onRetryClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    /**
     * Holder for other senders' messages; the avatar and the picture are clickable, the text body
     * is not.
     */
    public class ReceivedMsgHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView avatarView;
        public ImageView imageView;
        public TextView messageText;
        public TextView timeText;



        public ReceivedMsgHolder(View v){
            super(v);
            messageText =  v.findViewById(R.id.received_message_body);
            timeText = v.findViewById(R.id.time_text);
            avatarView = v.findViewById(R.id.received_photo);
            imageView = v.findViewById(R.id.received_pic_container);
            imageView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.received_photo:
                    if(clickListener != null){
                        clickListener.onAvatarClick(v, getPosition());
                    }
                    break;
                case R.id.received_pic_container:
                    if(clickListener != null){
                        clickListener.onImageClick(v, getPosition());
                    }
            }
        }
    }

    /**
     * Only notifies RecyclerView and leaves items unchanged, so the entry must already be gone
     * from the list, and position must be the adapter position (list index plus one).
     */
    public void removeItem(int position){
        notifyItemRemoved(position);
    }

    /**
     * Callbacks for taps on chat rows; each position argument is an adapter position, offset by
     * the placeholder row.
     */
    public interface ChatClickListener {
        public void onAvatarClick(View v, int position);
        public void onImageClick(View v, int position);
        public void onRetryClick(View v, int position);
    }

    /**
     * Keeps the given list object itself rather than a copy, then redraws all rows.
     */
    public void setData(ArrayList<ChatMsgInfo> items){
        this.items = items;
        notifyDataSetChanged();
    }
}
