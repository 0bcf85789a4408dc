/*
 * Lists purchasable VIP options, followed by one footer row that wraps a view supplied by the
 * caller. Positions 0 to size-1 show each option's title, time and price as given, and the
 * position equal to size is the footer. A tap anywhere on an option row sends the row view and its
 * adapter position to the VipListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int ITEM_VIEW_TYPE_ITEM = 0;
    private static final int ITEM_VIEW_TYPE_FOOTER = 1;
    /**
     * Starts empty, so only the footer shows until setItems is called.
     */
    private List<VipPurchaseInfo> items = new ArrayList<>();
    private View footerView;
    private VipListener listener;

    public VipAdapter(Activity activity, View footerView)
    {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: 2 options give rows 0 and 1, and the footer at 2.
        if (position == items.size())
        {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        else
        {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Keeps the passed list object and redraws every row; it must not be null.
     */
    public void setItems(ArrayList<VipPurchaseInfo> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131427598, parent,false);
            VipViewHolder replyViewHolder = new VipViewHolder(view);
            return replyViewHolder;
        }
        else
        {
            // The same footer view object is wrapped each time a footer holder is created.
            FooterViewHolder footerViewHolder = new FooterViewHolder(footerView);
            return footerViewHolder;
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the footer; an empty list shows only the footer.
        return items.size() + 1;
    }

    public void setListener(VipListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VipViewHolder)
        {
            // position is below items.size() here, because getItemViewType chose the holder type.
            VipPurchaseInfo reply = items.get(position);
            VipViewHolder vipViewHolder = (VipViewHolder) holder;
            vipViewHolder.titleText.setText(reply.title);
            vipViewHolder.timeText.setText(reply.time);
            vipViewHolder.priceText.setText(reply.price);
        }
    }

    public class VipViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        private LinearLayout itemLayout;
        private TextView timeText;
        private TextView titleText;
        private TextView priceText;
        public VipViewHolder(View view)
        {
            super(view);
            itemLayout = (LinearLayout)view.findViewById(2131231441);
            titleText = (TextView)view.findViewById(2131231827);
            timeText = (TextView)view.findViewById(2131231623);
            priceText = (TextView)view.findViewById(2131231744);
            // The row's root view is the click target, and the switch sends every id to the
            // default case.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                default:
                {
                    if (listener != null)
                    {
                        // The adapter position equals the index into items, since option rows
                        // start at 0.
                        listener.onItemClick(v, getPosition());
                    }
                }
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        public FooterViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * index is the position of the tapped option in the list passed to setItems.
     */
    public interface VipListener
    {
        void onItemClick(View view, int index);
    }
}
