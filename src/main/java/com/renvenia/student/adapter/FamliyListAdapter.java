/*
 * Shows a list of family members, each name shown after a fixed label, plus a footer row with a
 * remove action. Rows at the fixed positions 1, 3, 5 and 7 get a preset status text and colour or
 * a visible join button, whatever the data at those positions holds. Each item holder records the
 * visibility, text and colours of its status and join views when it is inflated. Rows at other
 * positions are put back to that recorded state when a recycled holder is rebound. Join taps and
 * footer remove taps both go to one optional listener.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.List;

public class FamliyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 20;
    private static final int TYPE_FOOTER = 21;
    private List<String> mData = new ArrayList<>();
    private Activity mContext;

    public FamliyListAdapter(Activity context) {
        this.mContext = context;
    }

    public void setData(List<String> data) {
        // The list is kept by reference, and a null list makes getItemCount throw.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With four members the count is five, so position 4 is the footer.
        if (position == mData.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_family_invitation_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_family_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            String data = mData.get(position);
            ItemViewHolder normalHolder = ((ItemViewHolder) holder);
            normalHolder.tv_name.setText("家庭成员" + data);
            // The join text is reset on every bind, whichever branch follows.
            normalHolder.tv_join_invitation.setText("加入");
            // Only positions 1, 3, 5 and 7 set the status text, colour and visibility here. Other
            // positions put those views back as they were when the holder was inflated.
            if (position == 1) {
                normalHolder.tv_status.setVisibility(View.VISIBLE);
                normalHolder.tv_join_invitation.setVisibility(View.GONE);
                normalHolder.tv_status.setText("自己");
                normalHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.text_one_level_color));
            } else if (position == 3) {
                // Position 3 only swaps visibility. The status text and colour stay as the holder
                // last had them, but that view is hidden.
                normalHolder.tv_status.setVisibility(View.GONE);
                normalHolder.tv_join_invitation.setVisibility(View.VISIBLE);

            } else if (position == 5) {
                normalHolder.tv_status.setVisibility(View.VISIBLE);
                normalHolder.tv_join_invitation.setVisibility(View.GONE);
                normalHolder.tv_status.setText("学生");
                normalHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.app_pink));
            } else if (position == 7) {
                normalHolder.tv_status.setVisibility(View.VISIBLE);
                normalHolder.tv_join_invitation.setVisibility(View.GONE);
                normalHolder.tv_status.setText("家长");
                normalHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.app_green));
            } else {
                // Restoring the saved defaults matters because holders are recycled. A holder that
                // last showed position 5's status would otherwise keep that text and colour at,
                // for example, position 2.
                normalHolder.tv_status.setVisibility(normalHolder.defStatusVisibility);
                normalHolder.tv_join_invitation.setVisibility(normalHolder.defJoinVisibility);
                normalHolder.tv_status.setText(normalHolder.defStatusText);
                normalHolder.tv_status.setTextColor(normalHolder.defStatusColors);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    /**
     * 普通item
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_name;
        public TextView tv_join_invitation;
        public TextView tv_status;
        public ImageView iv_bank_logo;
        /**
         * Captured once in the constructor, before any bind changes the views, and read back for
         * positions outside the preset ones.
         */
        private final int defStatusVisibility;
        private final int defJoinVisibility;
        private final CharSequence defStatusText;
        private final ColorStateList defStatusColors;

        public ItemViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_join_invitation = (TextView) view.findViewById(R.id.tv_join_invitation);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            defStatusVisibility = tv_status.getVisibility();
            defJoinVisibility = tv_join_invitation.getVisibility();
            defStatusText = tv_status.getText();
            defStatusColors = tv_status.getTextColors();
            // Only the join button is clickable, not the whole row, and the listener gets the
            // button view but no position.
            tv_join_invitation.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_join_invitation) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onJoinClick(v);
                }
            }
        }
    }

    /**
     * footer
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_remove_family;

        public FooterViewHolder(View view) {
            super(view);
            tv_remove_family = (TextView) view.findViewById(R.id.tv_remove_family);
            // The footer's remove button reports to the same listener through onRemoveClick.
            tv_remove_family.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onRemoveClick(v);
            }
        }
    }


    /**
     * item点击事件
     */
    public interface OnItemClickListener {
        void onJoinClick(View view);

        void onRemoveClick(View view);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
