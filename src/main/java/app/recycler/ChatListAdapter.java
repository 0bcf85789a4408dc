/*
 * Shows a chat conversation as a list of incoming and outgoing text bubbles followed by one footer
 * row. getItemCount reserves one slot past the message list, and getItemViewType maps each
 * position to an incoming, outgoing or footer type. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder fills text and avatar for the two message types only. Incoming
 * rows take their avatar from the URL given to the constructor, and outgoing rows take it from the
 * account user read once at construction. setMessages swaps the whole list and redraws every row.
 */
package app.recycler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.IMMessage;
import com.renvenia.model.entity.UserInfo;
import com.calnotix.chatui.widget.BubbleImageView;
import com.calnotix.chatui.widget.GifTextView;

import app.api.AccountHelper;
import com.renvenia.imagepicker.ImagePicker;
import app.resources.DrawableRes2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Read once in the constructor from AccountHelper; its icon supplies the avatar for every
     * outgoing row, so an account change after construction is not reflected by this adapter.
     */
    public UserInfo currentUser = null;
    public List<IMMessage> messages = new ArrayList<>();
    /**
     * Avatar URL of the other party, shared by all incoming rows; an empty or null value makes
     * them show the default head drawable.
     */
    public String peerAvatar;

    /**
     * Holder for incoming messages; onBindViewHolder sets only its avatar and text view.
     */
    public class AcceptViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public GifTextView contentText;

        public AcceptViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(ResourceIds.chat_item_date);
            this.avatar = (CircleImageView) view.findViewById(ResourceIds.chat_item_header);
            this.contentText = (GifTextView) view.findViewById(ResourceIds.chat_item_content_text);
            BubbleImageView bubbleImageView = (BubbleImageView) view.findViewById(ResourceIds.chat_item_content_image);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds.chat_item_layout_content);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for outgoing messages, built from the send layout but bound the same way as the
     * incoming holder, apart from where the avatar comes from.
     */
    public class SendViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public GifTextView contentText;

        public SendViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(ResourceIds.chat_item_date);
            this.avatar = (CircleImageView) view.findViewById(ResourceIds.chat_item_header);
            this.contentText = (GifTextView) view.findViewById(ResourceIds.chat_item_content_text);
            BubbleImageView bubbleImageView = (BubbleImageView) view.findViewById(ResourceIds.chat_item_content_image);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(ResourceIds.chat_item_layout_content);
        }
    }

    // 1 = incoming, 2 = outgoing, 112 = footer
    @Override
    public int getItemViewType(int i) {
        // The position equal to the list size is the extra slot counted by getItemCount: with 3
        // messages, positions 0 to 2 are messages and position 3 is the footer.
        if (i == this.messages.size()) {
            return 112;
        }
        if (IMMessage.MsgDirectionEnum.Out == this.messages.get(i).getDirect()) {
            return 2;
        }
        if (IMMessage.MsgDirectionEnum.In == this.messages.get(i).getDirect()) {
            return 1;
        }
        // A message whose direction is neither Out nor In also gets the footer type, so it renders
        // the footer layout and onBindViewHolder leaves it untouched.
        return 112;
    }

    public ChatListAdapter(Activity activity, String str) {
        this.activity = activity;
        this.peerAvatar = str;
        this.currentUser = AccountHelper.getInstance().getCurrentUser();
    }

    public void setMessages(List<IMMessage> list) {
        // The list is kept by reference, not copied, so the adapter reads whatever the caller's
        // list holds at each later bind.
        this.messages = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 1, 2 and 112 inflate the accept, send and footer layouts; any other type leaves
        // the holder null.
        if (i != 1) {
            if (i != 2) {
                if (i == 112) {
                    viewHolder = new FooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_chat_footer, viewGroup, false));
                }
            } else {
                viewHolder = new SendViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_chat_send, viewGroup, false));
            }
        } else {
            viewHolder = new AcceptViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_chat_accept, viewGroup, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Footer holders match neither branch and get no binding.
        if (viewHolder instanceof AcceptViewHolder) {
            IMMessage iMMessage = this.messages.get(i);
            AcceptViewHolder acceptViewHolder = (AcceptViewHolder) viewHolder;
            // For an empty message, the text is cleared and the avatar is still bound.
            if (TextUtils.isEmpty(iMMessage.getContent())) {
                acceptViewHolder.contentText.setText("");
            } else {
                acceptViewHolder.contentText.setText(iMMessage.getContent());
            }
            if (TextUtils.isEmpty(this.peerAvatar)) {
                acceptViewHolder.avatar.setImageResource(DrawableRes2.icon_head_default);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(this.activity, this.peerAvatar, acceptViewHolder.avatar, 0, 0);
            }
        } else if (viewHolder instanceof SendViewHolder) {
            IMMessage iMMessage2 = this.messages.get(i);
            SendViewHolder sendViewHolder = (SendViewHolder) viewHolder;
            if (TextUtils.isEmpty(iMMessage2.getContent())) {
                sendViewHolder.contentText.setText("");
            } else {
                sendViewHolder.contentText.setText(iMMessage2.getContent());
            }
            // The outgoing avatar comes from the user captured in the constructor rather than from
            // the message itself.
            if (TextUtils.isEmpty(this.currentUser.icon)) {
                sendViewHolder.avatar.setImageResource(DrawableRes2.icon_head_default);
            } else {
                ImagePicker.getInstance().getImageLoader().displayCircleImage(this.activity, this.currentUser.icon, sendViewHolder.avatar, 0, 0);
            }
        }
    }

    // one extra item for the footer
    @Override
    public int getItemCount() {
        return this.messages.size() + 1;
    }
}
