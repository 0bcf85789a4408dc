/*
 * Shows orders in a RecyclerView, followed by one footer row that is the view passed to the
 * constructor. Positions below the list size are order rows bound from OrderListInfo. The text
 * fields are copied as they are, and the numeric status picks the status color and which of the
 * row's two tappable texts are shown. Taps on those two texts reach the OrderActionListener with
 * the holder's position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import com.renvenia.imagepicker.ImagePicker;

import com.renvenia.model.entity.OrderListInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by setOrders and read for its size when counting rows, so it must not be null.
     */
    public List<OrderListInfo> orders = new ArrayList<>();
    public Activity activity;
    public View footerView;

    public OrderListAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    /**
     * Keeps the given list itself and asks for every row to be bound again.
     */
    public void setOrders(ArrayList<OrderListInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // the position after the last order is the footer
        if (position == orders.size()) {
            // Type 1 is the footer; with no orders, position 0 is the footer.
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 gets the footer holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_adapter_item, parent, false);
            return new OrderViewHolder(view);
        } else {
            return new OrderFooterViewHolder(footerView);
        }

    }

    @Override
    public int getItemCount() {
        // One more than the orders, for the footer.
        return orders.size() + 1;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public TextView priceText;
        public TextView statusText;
        public TextView ctimeText;
        public TextView actionText;
        public TextView secondaryText;
        public ImageView iconImage;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.course_title_text);
            priceText = itemView.findViewById(R.id.course_price_text);
            statusText = itemView.findViewById(R.id.order_status_text);
            iconImage = itemView.findViewById(R.id.course_cover_image);
            secondaryText = itemView.findViewById(R.id.order_status_text1);
            ctimeText = itemView.findViewById(R.id.course_ctime_text);
            actionText = itemView.findViewById(R.id.order_action_text);

            // Only these two texts report taps; the rest of the row does not.
            actionText.setOnClickListener(this);
            secondaryText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // actionText goes to onActionClick and secondaryText to onItemClick, so onItemClick
            // fires only for that text, not for a tap on the whole row.
            switch (v.getId()) {
                case R.id.order_action_text:
                    if (clickListener != null) {
                        clickListener.onActionClick(v, getPosition());
                    }
                    break;
                case R.id.order_status_text1:
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class OrderFooterViewHolder extends RecyclerView.ViewHolder {
        public OrderFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    public OrderListAdapter.OrderActionListener clickListener;

    public void setClickListener(OrderListAdapter.OrderActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OrderActionListener {
        void onItemClick(View view, int position);
        void onActionClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            // position is below the size here, since the footer holder fails the instanceof check.
            OrderListInfo order = orders.get(position);
            ((OrderViewHolder) holder).statusText.setText(order.statusText);
            ((OrderViewHolder) holder).titleText.setText(order.title);
            ((OrderViewHolder) holder).ctimeText.setText(order.ctime);
            ((OrderViewHolder) holder).priceText.setText(activity.getResources().getString(R.string.home_course_price_hint) + order.price);
            // Status -1 gives gray text and shows only the action text. Status 10 gives pink text
            // and shows neither tappable text. Every other value, for example 3, gives pink text
            // and shows only the secondary text. Each case sets all three properties, so a reused
            // holder never keeps the previous order's color or buttons.
            switch (order.status) {
                case -1:
                    ((OrderViewHolder) holder).statusText.setTextColor(activity.getResources().getColor(R.color.textGray));
                    ((OrderViewHolder) holder).actionText.setVisibility(View.VISIBLE);
                    ((OrderViewHolder) holder).secondaryText.setVisibility(View.GONE);
                    break;
                case 10:
                    ((OrderViewHolder) holder).statusText.setTextColor(Color.parseColor("#FB6A9C"));
                    ((OrderViewHolder) holder).actionText.setVisibility(View.GONE);
                    ((OrderViewHolder) holder).secondaryText.setVisibility(View.GONE);
                    break;
                default:
                    ((OrderViewHolder) holder).statusText.setTextColor(Color.parseColor("#FB6A9C"));
                    ((OrderViewHolder) holder).actionText.setVisibility(View.GONE);
                    ((OrderViewHolder) holder).secondaryText.setVisibility(View.VISIBLE);
                    break;
            }

            // An empty icon shows the default image, which also clears a reused holder's previous
            // picture; otherwise the icon is loaded by the image loader.
            if (TextUtils.isEmpty(order.icon)) {
                ((OrderViewHolder) holder).iconImage.setImageResource(R.mipmap.icon_thumb_default);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(activity, order.icon, ((OrderViewHolder) holder).iconImage, 0, 0);
            }
        }
    }
}
