/*
 * Shows a chat message list with one extra footer row after the messages. Each message's direction
 * picks a received or sent layout. Binding writes the text content, then loads a circular avatar
 * on a worker thread and posts it back to the UI thread through the Activity. The avatar for
 * received messages comes from the constructor's icon, and the one for sent messages comes from
 * the user info read from UserManager at construction.
 */
package com.renvenia.unit.netease.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.unit.R;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.calnotix.chatui.widget.BubbleImageView;
import com.calnotix.chatui.widget.GifTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Must be an Activity because avatar results are posted back with runOnUiThread; it is also
     * the context passed to the image loader.
     */
    private Activity                     mContext;
    private List<IMMessage>              mData      = new ArrayList<>();
    private static final int             TYPE_FOOTER = 0x70;
    /**
     * Read once in the constructor, not on each bind; its icon field is the avatar source for sent
     * messages.
     */
    private UserInfo userInfo = null;

    /**
     * Avatar URL used for every received message row.
     */
    private String                       icon;

    public MessageListAdapter(Activity context,String icon)
    {
        this.mContext = context;
        this.icon=icon;
        userInfo = UserManager.getInstance().getUserInfo();
    }

    /**
     * Keeps the given list reference as the backing data and rebinds every row.
     */
    public void setData(List<IMMessage> data)
    {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Expects the last size entries of data to be new; for example, 25 entries with size 5 report
     * positions 20 to 24 as inserted, and the footer moves to 25.
     */
    public void setDataSize(List<IMMessage> data,int size)
    {
        this.mData = data;
        notifyItemRangeInserted(mData.size() - size, size);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position mData.size() is the footer row that getItemCount adds.
        if(position==mData.size()){
            return TYPE_FOOTER;
        }
        // Outgoing messages map to type 2 and incoming ones to type 1; any other direction falls
        // through to the footer type.
        MsgDirectionEnum direct = mData.get(position).getDirect();
        if (direct == MsgDirectionEnum.Out)
        {
            return 2;
        }
        if (direct == MsgDirectionEnum.In)
        {
            return 1;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType returns only 1, 2 or TYPE_FOOTER, so every type it produces gets a
        // holder here.
        switch (viewType)
        {
            case 1:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_accept, parent, false);
                holder = new ChatAcceptViewHolder(view);
                break;
            }
            case 2:
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_send, parent, false);
                holder = new ChatSendViewHolder(view);
                break;
            }
            case TYPE_FOOTER:
            {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_footer, parent, false);
                holder = new FooterHolder(view);
                break;

            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // A FooterHolder matches neither branch and is left unbound.
        if (holder instanceof ChatAcceptViewHolder)
        {
            IMMessage messageBean = mData.get(position);
            ChatAcceptViewHolder myViewHolder = (ChatAcceptViewHolder) holder;
            // Received messages that are not text, or whose content is empty, are shown with no
            // text and the default avatar.
            myViewHolder.chatItemContentText.setText("");
            myViewHolder.chatItemHeader.setImageResource(R.mipmap.icon_head_default);
            if(messageBean.getMsgType()!=MsgTypeEnum.text)
                return;
            if(TextUtils.isEmpty(messageBean.getContent()))
                return;
            myViewHolder.chatItemContentText.setText(messageBean.getContent());
            if (TextUtils.isEmpty(icon))
            {
                myViewHolder.chatItemHeader.setImageResource(R.mipmap.icon_head_default);
            }else
            {
                // The bitmap arrives later from a worker thread, so the default avatar set above
                // stays visible until the load finishes.
                setCircleHeadIcon(myViewHolder.chatItemHeader, icon, R.mipmap.icon_head_default);
            }
        } else if (holder instanceof ChatSendViewHolder)
        {
            // Sent messages are not filtered by type: any non-empty content is shown as text.
            IMMessage messageBean = mData.get(position);
            ChatSendViewHolder   myViewHolder = (ChatSendViewHolder) holder;
            myViewHolder.chatItemContentText.setText("");
            if(TextUtils.isEmpty(messageBean.getContent()))
                return;
            myViewHolder.chatItemContentText.setText(messageBean.getContent());
            if (TextUtils.isEmpty(userInfo.icon))
            {
                myViewHolder.chatItemHeader.setImageResource(R.mipmap.icon_head_default);
            }else
            {
                setCircleHeadIcon(myViewHolder.chatItemHeader, userInfo.icon, R.mipmap.icon_head_default);
            }
        }

    }

    /**
     * Fetches a 300 by 300 bitmap through ImagePicker's image loader on an AsyncTaskUtils worker,
     * then switches to the UI thread to touch the view. If the loader returns null, the redId
     * resource is shown instead.
     */
    public void setCircleHeadIcon(final CircleImageView iv_head_img, final String url, final int redId)
    {
        AsyncTaskUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                 final Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(mContext, url, 300, 300);
                mContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (bitmap == null)
                        {
                            iv_head_img.setImageResource(redId);
                        }else
                        {
                            iv_head_img.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The extra 1 is the footer, so an empty list still shows one row.
        return mData.size()+1;
    }

    /**
     * Looks up every view of the received-message layout once; binding uses only the header and
     * content text.
     */
    public class ChatAcceptViewHolder extends RecyclerView.ViewHolder
    {
        TextView          			chatItemDate;
        CircleImageView 			chatItemHeader;
        GifTextView       			chatItemContentText;
        BubbleImageView chatItemContentImage;
        LinearLayout                chatItemLayoutContent;
        public ChatAcceptViewHolder(View view)
        {
            super(view);
            chatItemDate = (TextView) view.findViewById(R.id.chat_item_date);
            chatItemHeader = (CircleImageView) view.findViewById(R.id.chat_item_header);
            chatItemContentText = (GifTextView) view.findViewById(R.id.chat_item_content_text);
            chatItemContentImage = (BubbleImageView) view.findViewById(R.id.chat_item_content_image);
            chatItemLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_content);
        }
    }
    /**
     * Same view lookups for the sent-message layout; here too only the header and content text are
     * bound.
     */
    public class ChatSendViewHolder extends RecyclerView.ViewHolder
    {
        TextView             	   chatItemDate;
        CircleImageView      	   chatItemHeader;
        GifTextView     		   chatItemContentText;
        BubbleImageView  		   chatItemContentImage;
        LinearLayout                 chatItemLayoutContent;
        public ChatSendViewHolder(View view)
        {
            super(view);
            chatItemDate = (TextView) view.findViewById(R.id.chat_item_date);
            chatItemHeader = (CircleImageView) view.findViewById(R.id.chat_item_header);
            chatItemContentText = (GifTextView) view.findViewById(R.id.chat_item_content_text);
            chatItemContentImage = (BubbleImageView) view.findViewById(R.id.chat_item_content_image);
            chatItemLayoutContent = (LinearLayout) view.findViewById(R.id.chat_item_layout_content);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder
    {
        public FooterHolder(View view)
        {
            super(view);
        }
    }

}
