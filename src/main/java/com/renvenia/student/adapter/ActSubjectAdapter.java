/*
 * Shows a list of subject names, each with a check icon, and lets the user tick at most two of
 * them. setData replaces the names and rebuilds a parallel Boolean array of selection flags from
 * the given indices. onBindViewHolder reads that array to pick each row's icon, and a click on a
 * row toggles its flag in place. After each toggle the adapter rebuilds the list of ticked indices
 * and passes it, with its size, to the registered listener.
 */
package com.renvenia.student.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.common.utils.ToastUtil;
import com.renvenia.student.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActSubjectAdapter extends RecyclerView.Adapter<ActSubjectAdapter.ItemViewHolder> {

    private List<String> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * One flag per entry of mData, at the same index. It stays null until setData receives a
     * non-empty list, and a later call with null or an empty list leaves it as it was. Rows are
     * never bound in that case, because the count is then zero.
     */
    private Boolean[] selectStates;

    public ActSubjectAdapter(Activity context) {
        this.mContext = context;
    }

    public void setData(ArrayList<String> data, ArrayList<Integer> selectIds) {
        this.mData = data != null ? data : new ArrayList<>();
        if (data != null && data.size() > 0) {
            selectStates = new Boolean[data.size()];
            Arrays.fill(selectStates, false);
            if (selectIds != null && !selectIds.isEmpty()) {
                // Each index must lie in 0..data.size()-1, or the write throws
                // ArrayIndexOutOfBoundsException; a repeated index just sets the same flag again.
                // Example: five names and selectIds [0, 3] give the flags true, false, false,
                // true, false.
                for (int index : selectIds) {
                    selectStates[index] = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_act_subject, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.mTvName.setText(mData.get(position));
        if (selectStates[position]) {
            holder.mIvCheck.setImageResource(R.mipmap.checked);
        } else {
            holder.mIvCheck.setImageResource(R.mipmap.uncheck);
        }
        holder.mViewItem.setOnClickListener(view -> {
            // at most two subjects may be selected
            if (!selectStates[position] && getSelectedNumber() == 2) {
                ToastUtil.showToast(mContext, "最多只能报2个科目哟");
                return;
            }
            // A tick is refused only when the row is unticked and two rows are already ticked, so
            // unticking always goes through. With flags [true, false, true], a click on row 1
            // shows the toast and changes nothing, while a click on row 0 clears that row.
            selectStates[position] = !selectStates[position];
            holder.mViewItem.setSelected(selectStates[position]);
            if (selectStates[position]) {
                holder.mIvCheck.setImageResource(R.mipmap.checked);
            } else {
                holder.mIvCheck.setImageResource(R.mipmap.uncheck);
            }
            if (mOnSelectChangeListener != null) {
                // The listener gets a fresh list of ticked indices, built by scanning every flag,
                // and the size of that list as the count.
                mOnSelectChangeListener.onChanged(getSelectedPosition(), getSelectedNumber());
            }
        });
    }

    /**
     * Returns the indices whose flag is true, in ascending order, or an empty list when no
     * non-empty data has been set yet.
     */
    private ArrayList<Integer> getSelectedPosition() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        if (selectStates == null) {
            return selectedIds;
        }
        for (int i = 0; i < selectStates.length; i++) {
            if (selectStates[i]) {
                selectedIds.add(i);
            }
        }
        return selectedIds;
    }

    private int getSelectedNumber() {
        return getSelectedPosition().size();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnSelectChangeListener {
        void onChanged(ArrayList<Integer> selectIds, int number);
    }

    private OnSelectChangeListener mOnSelectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        mOnSelectChangeListener = onSelectChangeListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mViewItem;
        public TextView mTvName;
        public ImageView mIvCheck;

        public ItemViewHolder(View view) {
            super(view);
            mViewItem = (LinearLayout) view.findViewById(R.id.layout_item);
            mIvCheck = (ImageView) view.findViewById(R.id.iv_subject_check);
            mTvName = (TextView) view.findViewById(R.id.tv_subject_name);
        }
    }
}
