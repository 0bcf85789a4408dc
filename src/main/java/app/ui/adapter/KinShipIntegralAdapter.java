/*
 * Shows a flat list of KinShipIntegralInfo entries, each row with a label, a bound or unbound
 * status and an icon picked by position, and reports row taps to an IntegralClickListener.
 * Positions map one-to-one to list indexes because there is no header or footer.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.KinShipIntegralInfo;

import java.util.ArrayList;
import java.util.List;

public class KinShipIntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<KinShipIntegralInfo> items = new ArrayList<>();
    public IntegralClickListener clickListener;

    /**
     * The activity argument is neither stored nor used.
     */
    public KinShipIntegralAdapter(Activity activity){
    }

    public void setData(ArrayList<KinShipIntegralInfo> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kinship_integral_row, parent, false);
        return new IntegralHolder(v);
    }

    @Override
    public int getItemCount() {
        // setData can store null, in which case the list shows no rows.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IntegralHolder) {
            KinShipIntegralInfo info = items.get(position);
            IntegralHolder integralHolder = (IntegralHolder)holder;
            integralHolder.labelText.setText(info.label);
            // Only status "0" shows the unbound text; any other value shows the bound text.
            if(info.status.equals("0")){
                integralHolder.statusText.setText("未绑定");
            } else {
                integralHolder.statusText.setText("已绑定");
            }
            int drawable = R.mipmap.png_kinship_bg_1;
            // The icon depends on the row's position, not on its data: positions 0, 1 and 2 get
            // their own backgrounds, and every later row gets the default parent avatar.
            switch (position){
                case 0:
                    drawable = R.mipmap.png_kinship_bg_1;
                    break;
                case 1:
                    drawable = R.mipmap.png_kinship_bg_2;
                    break;
                case 2:
                    drawable = R.mipmap.png_kinship_bg_3;
                    break;
                default:
                    drawable = R.mipmap.png_default_avatar_parent;
                    break;
            }
            integralHolder.iconView.setImageResource(drawable);
        }
    }

    public class IntegralHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView labelText;
        public TextView statusText;
        public ImageView iconView;

        public IntegralHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.label);
            statusText = itemView.findViewById(R.id.status);
            iconView = itemView.findViewById(R.id.icon);
            // The whole row is the click target, so a tap anywhere on it reports onItemClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // getPosition() equals the index into items because rows start at position 0.
                clickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * The listener can be null or replaced at any time; IntegralHolder checks it again on each
     * tap.
     */
    public void setClickListener(IntegralClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface IntegralClickListener {
        public void onItemClick(View v, int position);
    }
}
